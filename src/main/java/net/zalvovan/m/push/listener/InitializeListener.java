/*
 * Callback for push initialization, given the Result of the registration.
 */
package net.zalvovan.m.push.listener;

import net.zalvovan.m.platform.api.Result;

public interface InitializeListener {
	void onInitialized(Result result);
}
