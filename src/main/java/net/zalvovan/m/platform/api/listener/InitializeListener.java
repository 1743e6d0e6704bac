/*
 * Receives initialize's outcome; success means the Session settings are loaded.
 */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

public interface InitializeListener {
	void onInitialized(Result result);
}
