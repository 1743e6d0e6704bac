/*
 * Each Mobage callback, from status to user, friend, purchase and token results, is only appended
 * to Engine.calls with its arguments and printed.
 */
package engine;

import com.GalroRen.JNI.JNI_MOBAGE;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native engine's side of JNI_MOBAGE (see Engine): each call is recorded.
 */
@Implements(JNI_MOBAGE.class)
public class ShadowJNI_MOBAGE {
	@Implementation
	protected static void nativeBpMobageSystemCallback(int resultCode, boolean status, String errorMessage) {
		Engine.record("nativeBpMobageSystemCallback", resultCode, status, errorMessage);
	}

	@Implementation
	protected static void nativeBpMobageUserInfo_Get(String nick, String userId, String picURL, int level) {
		Engine.record("nativeBpMobageUserInfo_Get", nick, userId, picURL, level);
	}

	@Implementation
	protected static void nativeBpMobageFriend_Get(String friends) {
		Engine.record("nativeBpMobageFriend_Get", friends);
	}

	@Implementation
	protected static void nativeBpMobageFriendsInvited_Get(String inviteServiceFriends) {
		Engine.record("nativeBpMobageFriendsInvited_Get", inviteServiceFriends);
	}

	@Implementation
	protected static void nativeBpMobagePurhcaseResult_Get(String inviteServiceFriends) {
		Engine.record("nativeBpMobagePurhcaseResult_Get", inviteServiceFriends);
	}

	@Implementation
	protected static void nativeBpMobageAuthorizeTokenResult_Get(String result) {
		Engine.record("nativeBpMobageAuthorizeTokenResult_Get", result);
	}
}
