package net.zalvovan.m.network.callback;

import net.zalvovan.m.network.data.Result;

/**
 * Operation status notification interface
 *
 */
public interface OnCancelCallback {
	/**
	 * Called when the operation is cancelled.
	 *
	 * @param requestType
	 * 	Operation requested
	 * @param errorInfo
	 * 	error information object
	 */
	void onCancel(int requestType, Result errorInfo);
}
