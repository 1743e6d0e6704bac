/*
 * Both callbacks only append their name, code, status and message to Engine.calls.
 */
package engine;

import com.GalroRen.JNI.JNI_ZalvovanModule;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native engine's side of JNI_ZalvovanModule (see Engine): each call is recorded.
 */
@Implements(JNI_ZalvovanModule.class)
public class ShadowJNI_ZalvovanModule {
	@Implementation
	protected static void nativeBpMarblePopSystemCallback(int resultCode, boolean status, String errorMessage) {
		Engine.record("nativeBpMarblePopSystemCallback", resultCode, status, errorMessage);
	}

	@Implementation
	protected static void nativeBpAchievementSystemCallback(int resultCode, boolean status, String errorMessage) {
		Engine.record("nativeBpAchievementSystemCallback", resultCode, status, errorMessage);
	}
}
