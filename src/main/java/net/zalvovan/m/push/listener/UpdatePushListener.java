/*
 * Callback for a push info update, given its Result.
 */
package net.zalvovan.m.push.listener;

import net.zalvovan.m.platform.api.Result;

public interface UpdatePushListener {
	void onUpdated(Result result);
}
