/*
 * Both advertising callbacks only append their code, status and message to Engine.calls and print
 * them.
 */
package engine;

import com.GalroRen.JNI.JNI_Advertise;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native engine's side of JNI_Advertise (see Engine): each call is recorded.
 */
@Implements(JNI_Advertise.class)
public class ShadowJNI_Advertise {
	@Implementation
	protected static void nativeBpPlayHavenSystemCallback(int resultCode, boolean status, String errorMessage) {
		Engine.record("nativeBpPlayHavenSystemCallback", resultCode, status, errorMessage);
	}

	@Implementation
	protected static void nativeBpAdPOPCornSystemCallback(int resultCode, boolean status, String errorMessage) {
		Engine.record("nativeBpAdPOPCornSystemCallback", resultCode, status, errorMessage);
	}
}
