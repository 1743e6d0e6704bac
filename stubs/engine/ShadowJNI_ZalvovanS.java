/*
 * The four callbacks only record their event, flag or Facebook user and friend data in
 * Engine.calls, and print it.
 */
package engine;

import com.GalroRen.JNI.JNI_ZalvovanS;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native engine's side of JNI_ZalvovanS (see Engine): each call is recorded.
 */
@Implements(JNI_ZalvovanS.class)
public class ShadowJNI_ZalvovanS {
	@Implementation
	protected static void nativeBpZalvovanSCallback(int eEvent, String strData) {
		Engine.record("nativeBpZalvovanSCallback", eEvent, strData);
	}

	@Implementation
	protected static void nativeBpFacebookSystemCallback(int eEvent, boolean status) {
		Engine.record("nativeBpFacebookSystemCallback", eEvent, status);
	}

	@Implementation
	protected static void nativeBpFacebookUserInfoGet(String userID, String userName, String userPicURL) {
		Engine.record("nativeBpFacebookUserInfoGet", userID, userName, userPicURL);
	}

	@Implementation
	protected static void nativeFacebookFriend_Get(String friends) {
		Engine.record("nativeFacebookFriend_Get", friends);
	}
}
