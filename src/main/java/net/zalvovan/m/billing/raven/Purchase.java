/*
 * PurchaseImpl is the Google Play form; its toJSONString puts the data, signature and transaction
 * id into one JSON object.
 */
package net.zalvovan.m.billing.raven;

/**
 * A store purchase: its signed data and signature, and the server's transaction id it belongs to.
 */
public interface Purchase {
	String getPurchaseData();

	String getSignature();

	long getTransactionId();

	String toJSONString();
}
