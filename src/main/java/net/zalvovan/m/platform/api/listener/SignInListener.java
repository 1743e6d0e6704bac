/*
 * Callback for a sign-in, given its Result and the user key.
 */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

public interface SignInListener {
	void onSignIn(Result result, String userKey);
}
