/*
 * Receives sendEnvironment's outcome. Network also sends -1 with null data when it cannot parse
 * the answer.
 */
package net.zalvovan.m.billing.pluto.network.callback;

import net.zalvovan.m.billing.pluto.network.data.MSStateData;

public interface OnEnvironmentCallback {
	/**
	 * @param errorCode 0 ok, 1 the app is not registered
	 */
	void onEnvironment(int errorCode, MSStateData data);
}
