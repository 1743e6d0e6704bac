/*
 * Callback through which the customer support views report that they have closed.
 */
package net.zalvovan.m.customersupport;

/**
 * Hears when the consult or review view the game asked for closes.
 */
public interface CustomerSupportListener {
	void onClosed();
}
