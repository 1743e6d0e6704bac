/*
 * Parses the signed data once, at construction, and answers the token and payload from that parse,
 * while keeping the original strings for the Purchase getters and toJSONString. The transaction id
 * is not part of the purchase data: it starts at 0 and stays so until setTransactionId links the
 * purchase to a server transaction.
 */
package net.zalvovan.m.billing.raven.impl.google.googleplay;

import net.zalvovan.m.billing.raven.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Google Play purchase, from its signed data: {"productId", "purchaseToken",
 * "developerPayload", ...}.
 */
public class PurchaseImpl implements Purchase {
	private final String purchaseData;
	private final String signature;
	private final JSONObject data;
	private long transactionId = 0;

	public PurchaseImpl(String purchaseData, String signature) throws JSONException {
		this.purchaseData = purchaseData;
		this.signature = signature;
		// Malformed data throws JSONException out of the constructor, and null data throws
		// NullPointerException; IabHelper.handleActivityResult catches both.
		this.data = new JSONObject(purchaseData);
	}

	public String getToken() {
		// optString returns "" for an absent key, so a purchase without a token gives an empty
		// string, not null.
		return data.optString("purchaseToken");
	}

	public String getDeveloperPayload() {
		return data.optString("developerPayload");
	}

	public void setTransactionId(long transactionId) {
		this.transactionId = transactionId;
	}

	@Override
	public long getTransactionId() {
		return transactionId;
	}

	@Override
	public String getPurchaseData() {
		return purchaseData;
	}

	@Override
	public String getSignature() {
		return signature;
	}

	/**
	 * {"signedData", "signature", "transactionId"}, as the verify server takes it.
	 */
	@Override
	public String toJSONString() {
		try {
			// With fixed non-null keys and these value types, put cannot actually throw here, so
			// the checked exception is rewrapped as unchecked.
			return new JSONObject().put("signedData", purchaseData).put("signature", signature).put("transactionId", transactionId).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		return "PurchaseImpl(" + transactionId + "): " + purchaseData;
	}
}
