/*
 * Receives a regist outcome: the server's result code, or ERROR_NETWORK.
 */
package net.zalvovan.m.network.callback;

public interface OnRegistCallback {
	void onRegist(int errorCode, String transactionId, String itemId, String responseString);
}
