/*
 * IAP holds one implementation and forwards its static calls to it, and each implementation
 * answers through the listener passed with each call. There are two purchase overloads: one takes
 * the transaction id and then an item id, the other a JSON item description and then the
 * transaction id.
 */
package net.zalvovan.m.billing.raven;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.refer.StoreType;

/**
 * One store's billing, as IAP drives it.
 */
public interface IIAP {
	StoreType getStoreType();

	/**
	 * IAP.initialize creates the Google Play helper before making this call, so a Google Play
	 * implementation can get it from IAP.getHelper here.
	 */
	void initialize(Context context, String applicationId, OnInitializeListener listener);

	void getRemainTransactions(Context context, OnGetRemainTransactionsListener listener);

	void purchase(Activity activity, long transactionId, String itemId, OnPurchaseListener listener);

	/**
	 * IAP.purchase calls this overload and passes its itemInfo string through unchanged.
	 */
	void purchase(Activity activity, String itemInfo, long transactionId, OnPurchaseListener listener);

	void consumeItems(Context context, List<Purchase> purchases, OnConsumeItemsListener listener);
}
