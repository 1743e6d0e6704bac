/*
 * Receives a consume answer; result is null when errorCode is ERROR_NETWORK.
 */
package net.zalvovan.m.network.callback;

import net.zalvovan.m.network.data.Result;

public interface OnConsumeCallback {
	void onConsume(int errorCode, Result result);
}
