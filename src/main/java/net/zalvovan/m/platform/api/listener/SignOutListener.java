/*
 * Callback for a sign-out, given only its Result.
 */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

public interface SignOutListener {
	void onSignOut(Result result);
}
