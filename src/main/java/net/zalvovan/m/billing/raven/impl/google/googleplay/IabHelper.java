/*
 * Every call except the purchase flow does its GooglePlayBilling work at once on the caller's
 * thread and then posts the listener to the main looper. So the listener runs after the method
 * returns, even when the method is called from the main thread. The purchase flow is split in two:
 * launchPurchaseFlow stores the request code and listener and starts the buy screen, and
 * handleActivityResult, fed from the activity's result, matches the code and reports once. Only
 * one purchase can be pending at a time.
 */
package net.zalvovan.m.billing.raven.impl.google.googleplay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.stub.GooglePlayBilling;

import org.json.JSONException;

/**
 * Talks to Google Play's billing service: setup, the owned purchases, the purchase flow (the
 * store's buy screen, answered in handleActivityResult) and consumption. Listeners run on the main
 * thread.
 */
public class IabHelper {
	/**
	 * Google Play's success code; result() and IabResult.isSuccess both test against it.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	/**
	 * Negative codes belong to this helper: -1005 when the buy screen comes back without RESULT_OK
	 * or without data, and -1002 when the returned purchase data cannot be parsed.
	 */
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_BAD_RESPONSE = -1002;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(PurchaseImpl purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<PurchaseImpl> purchases, List<IabResult> results);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, PurchaseImpl purchase);
	}

	/**
	 * Bound to the main looper, so posted listeners run on the UI thread whichever thread called
	 * in.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * requestCode and purchaseListener together mark the one pending purchase.
	 * handleActivityResult nulls the listener, so a repeated result for the same code is ignored.
	 */
	private int requestCode;
	private OnIabPurchaseFinishedListener purchaseListener;

	public IabHelper(Context context) {
	}

	/**
	 * The message follows from the code: 0 gives "OK", and 3 gives "billing response 3".
	 */
	private static IabResult result(int response) {
		return new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "OK" : "billing response " + response);
	}

	public void startSetup(final Context context, final OnIabSetupFinishedListener listener) {
		// The support check runs synchronously; only the listener call is deferred.
		final int response = GooglePlayBilling.isBillingSupported(context.getPackageName());
		handler.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(result(response));
			}
		});
	}

	public void queryInventoryAsync(Context context, final QueryInventoryFinishedListener listener) {
		final Inventory inventory = new Inventory();
		// Each owned entry is {data, signature}, and Inventory keeps the pair at one index. The
		// query is always reported as OK, even when the list is empty.
		for (String[] owned : GooglePlayBilling.getPurchases(context.getPackageName())) {
			inventory.add(owned[0], owned[1]);
		}
		handler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(result(BILLING_RESPONSE_RESULT_OK), inventory);
			}
		});
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, String payload, OnIabPurchaseFinishedListener listener) {
		// This overwrites any earlier pending purchase, whose listener will then never be called.
		this.requestCode = requestCode;
		this.purchaseListener = listener;
		activity.startActivityForResult(GooglePlayBilling.getBuyIntent(activity.getPackageName(), sku, payload), requestCode);
	}

	/**
	 * @return false when the result is not the purchase flow's
	 */
	public boolean handleActivityResult(Context context, int requestCode, int resultCode, Intent data) {
		// A result with another request code, or one that arrives with nothing pending, returns
		// false so the caller handles it itself; for example, code 10001 against a stored 10002.
		if (requestCode != this.requestCode || purchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		// The listener is cleared before the callback, so it fires only once, and a new purchase
		// flow started from inside the callback keeps its own listener.
		purchaseListener = null;
		// A cancelled screen and a missing result intent are both reported as user cancellation.
		if (resultCode != Activity.RESULT_OK || data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
			return true;
		}
		// An intent without a response code is taken as success and goes on to parsing.
		int response = data.getIntExtra(GooglePlayBilling.RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			listener.onIabPurchaseFinished(result(response), null);
			return true;
		}
		// Missing purchase data makes the constructor throw NullPointerException, and malformed
		// JSON throws JSONException; both become IABHELPER_BAD_RESPONSE.
		try {
			PurchaseImpl purchase = new PurchaseImpl(data.getStringExtra(GooglePlayBilling.INAPP_PURCHASE_DATA), data.getStringExtra(GooglePlayBilling.INAPP_DATA_SIGNATURE));
			listener.onIabPurchaseFinished(result(BILLING_RESPONSE_RESULT_OK), purchase);
		} catch (JSONException | NullPointerException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
		}
		return true;
	}

	public void consumeAsync(Context context, final PurchaseImpl purchase, final OnConsumeFinishedListener listener) {
		// The token is read from the purchase data's purchaseToken, which is empty when that key
		// is absent.
		final int response = GooglePlayBilling.consumePurchase(context.getPackageName(), purchase.getToken());
		handler.post(new Runnable() {
			public void run() {
				listener.onConsumeFinished(purchase, result(response));
			}
		});
	}

	public void consumeAsync(Context context, final List<PurchaseImpl> purchases, final OnConsumeMultiFinishedListener listener) {
		final List<IabResult> results = new ArrayList<IabResult>();
		// Purchases are consumed one after another in list order, so results line up index for
		// index with purchases. An empty list still posts the listener, with two empty lists.
		for (PurchaseImpl purchase : purchases) {
			results.add(result(GooglePlayBilling.consumePurchase(context.getPackageName(), purchase.getToken())));
		}
		handler.post(new Runnable() {
			public void run() {
				listener.onConsumeMultiFinished(purchases, results);
			}
		});
	}
}
