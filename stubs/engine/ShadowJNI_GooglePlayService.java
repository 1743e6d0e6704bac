package engine;

import com.GalroRen.JNI.JNI_GooglePlayService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native engine's side of JNI_GooglePlayService (see Engine): each call is recorded.
 */
@Implements(JNI_GooglePlayService.class)
public class ShadowJNI_GooglePlayService {
	@Implementation
	protected static void nativeBpGooglePlayServiceSystemCallback(int resultCode, boolean status, String errorMessage) {
		Engine.record("nativeBpGooglePlayServiceSystemCallback", resultCode, status, errorMessage);
	}
}
