package com.mobage.android.social.common;

import com.mobage.android.Error;
import com.mobage.android.MobageServer;

/**
 * Stand-in for the Mobage SDK: the signed-in player authorizes a temporary credential; the
 * verifier is made from the two.
 */
public class Auth {
	public interface OnAuthorizeTokenComplete {
		void onSuccess(String verifier);

		void onError(Error error);
	}

	public static void authorizeToken(String token, OnAuthorizeTokenComplete listener) {
		if (MobageServer.player() == null || token == null) {
			listener.onError(new Error("cannot authorize"));
		} else {
			listener.onSuccess(Integer.toHexString((MobageServer.player().getId() + ":" + token).hashCode()));
		}
	}
}
