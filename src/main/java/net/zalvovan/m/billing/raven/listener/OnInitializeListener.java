/*
 * Receives the store's single answer to initialize.
 */
package net.zalvovan.m.billing.raven.listener;

import net.zalvovan.m.billing.raven.refer.IAPResult;

public interface OnInitializeListener {
	void onInitialize(IAPResult iapResult);
}
