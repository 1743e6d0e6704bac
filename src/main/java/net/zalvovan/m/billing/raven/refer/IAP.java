/*
 * All state is static, so the whole app shares one current store. createIAP must run first and
 * initialize next: every other call goes through the iap field, and initialize is the only place
 * the Google Play helper is created. Each call also stores its listener, so the store can report
 * later through the static on methods, and a second call of the same kind replaces the stored
 * listener. To switch stores, call createIAP and then initialize again.
 */
package net.zalvovan.m.billing.raven.refer;

import android.app.Activity;
import android.util.Log;

import java.util.List;

import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.google.GooglePlayIAP;
import net.zalvovan.m.billing.raven.impl.google.googleplay.IabHelper;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.stub.StoreIAP;

/**
 * The billing entry point: one store at a time (createIAP), its calls, and the results the store
 * hands back through onGetRemainTransactions, onPurchase and onConsumeItems to the caller's
 * listener of that call.
 */
public class IAP {
	private static IIAP iap = null;
	private static IabHelper helper = null;
	private static boolean debug = false;
	private static OnGetRemainTransactionsListener remainListener;
	private static OnPurchaseListener purchaseListener;
	private static OnConsumeItemsListener consumeListener;

	public static void createIAP(StoreType storeType, boolean isDebug) {
		debug = isDebug;
		// Reset here so that a helper built for an earlier store is not handed out after a switch.
		helper = null;
		// GooglePlay gets its own implementation; every other StoreType, such as Cayenne or FET,
		// goes to StoreIAP with that type.
		iap = storeType == StoreType.GooglePlay ? new GooglePlayIAP() : new StoreIAP(storeType);
	}

	public static void initialize(Activity activity, String applicationId, OnInitializeListener listener) {
		// The helper needs the activity, so it is made here rather than in createIAP. It is made
		// before iap.initialize so the store can already get it through getHelper.
		if (iap.getStoreType() == StoreType.GooglePlay) {
			helper = new IabHelper(activity);
		}
		iap.initialize(activity, applicationId, listener);
	}

	public static void getRemainTransactions(Activity activity, OnGetRemainTransactionsListener listener) {
		// The listener is both stored and passed on, because the store may answer either through
		// the listener it was given or later through onGetRemainTransactions.
		remainListener = listener;
		iap.getRemainTransactions(activity, listener);
	}

	public static void purchase(Activity activity, String itemInfo, long transactionId, OnPurchaseListener listener) {
		purchaseListener = listener;
		iap.purchase(activity, itemInfo, transactionId, listener);
	}

	public static void consumeItems(Activity activity, List<Purchase> purchases, OnConsumeItemsListener listener) {
		consumeListener = listener;
		iap.consumeItems(activity, purchases, listener);
	}

	/**
	 * The Google Play helper set up by initialize, or null before it.
	 */
	public static IabHelper getHelper() {
		return helper;
	}

	/**
	 * Logs only when createIAP was given isDebug true; otherwise the message is dropped.
	 */
	public static void logIAP(String tag, String message) {
		if (debug) {
			Log.d(tag, message);
		}
	}

	/**
	 * Goes to the listener of the latest getRemainTransactions call, so that call must come first.
	 */
	public static void onGetRemainTransactions(IAPResult result, List<Purchase> purchases) {
		remainListener.onGetRemainTransactions(result, purchases);
	}

	/**
	 * Goes to the listener of the latest purchase call.
	 */
	public static void onPurchase(IAPResult result, Purchase purchase) {
		purchaseListener.onPurchase(result, purchase);
	}

	/**
	 * Goes to the listener of the latest consumeItems call.
	 */
	public static void onConsumeItems(IAPResult result) {
		consumeListener.onConsumeItems(result);
	}
}
