/*
 * Receives a verify answer; result is null when errorCode is ERROR_NETWORK.
 */
package net.zalvovan.m.network.callback;

import net.zalvovan.m.network.data.Result;

public interface OnConfirmCallback {
	void onConfirm(int errorCode, Result result);
}
