/*
 * Receives sendProfile's outcome. Network sets userFlag true exactly when userEncID is non-null.
 */
package net.zalvovan.m.billing.pluto.network.callback;

public interface OnProfileCallback {
	/**
	 * @param errorCode 0 ok, 404 no user for the device
	 */
	void onProfile(int errorCode, String userEncCN, String userEncID, boolean userFlag);
}
