package net.zalvovan.m.stub;

import android.content.Intent;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for Google Play's billing service, which can't be reached here. Its buy screen answers
 * unpaid (cancelled) unless a test's own call pays with {@link #pay}; what is paid stays owned
 * until it is consumed.
 */
public class GooglePlayBilling {
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final int ITEM_NOT_OWNED = 8;

	/** purchase token to {data, signature} */
	private static final Map<String, String[]> sOwned = new LinkedHashMap<String, String[]>();

	/**
	 * Always returns 0, the billing API's OK code, whereas Google Play returns other codes when
	 * billing is unavailable.
	 */
	public static int isBillingSupported(String packageName) {
		return 0;
	}

	public static Intent getBuyIntent(String packageName, String sku, String payload) {
		return new Intent("com.android.vending.billing.PURCHASE").putExtra("packageName", packageName).putExtra("sku", sku).putExtra("payload", payload);
	}

	/**
	 * The user pays on the buy screen: the purchase is owned, and the screen's answer is returned.
	 */
	public static synchronized Intent pay(Intent buyIntent) throws Exception {
		String token = UUID.randomUUID().toString();
		String data = new JSONObject().put("orderId", "GPA." + sOwned.size()).put("packageName", buyIntent.getStringExtra("packageName"))
				.put("productId", buyIntent.getStringExtra("sku")).put("purchaseState", 0).put("purchaseToken", token)
				.put("developerPayload", buyIntent.getStringExtra("payload")).toString();
		// The signature is a plain SHA-256 digest, not Google Play's RSA signature, so it won't
		// verify against the app's public key.
		String signature = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(data.getBytes("UTF-8")), Base64.NO_WRAP);
		sOwned.put(token, new String[] { data, signature });
		return new Intent().putExtra(RESPONSE_CODE, 0).putExtra(INAPP_PURCHASE_DATA, data).putExtra(INAPP_DATA_SIGNATURE, signature);
	}

	public static synchronized List<String[]> getPurchases(String packageName) {
		return new ArrayList<String[]>(sOwned.values());
	}

	public static synchronized int consumePurchase(String packageName, String token) {
		return sOwned.remove(token) != null ? 0 : ITEM_NOT_OWNED;
	}

	public static synchronized void reset() {
		sOwned.clear();
	}
}
