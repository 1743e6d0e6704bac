/*
 * Only initialize answers its own listener. Every other outcome goes to IAP's static callbacks,
 * and the listener argument is ignored. The purchase that takes the transaction id first always
 * fails as invalid.
 */
package net.zalvovan.m.stub;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.model.ItemInfomation;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONException;

/**
 * Stand-in for the Cayenne and FET stores' billing, which can't be reached here. A purchase needs
 * the access token the store's server issued (from the regist reply); it is answered unpaid
 * (cancelled) unless a test's own call {@link #payNext} pays it. Nothing is left over.
 */
public class StoreIAP implements IIAP {
	public static final int USER_CANCELED = 1;
	private static boolean sPayNext = false;
	private final StoreType storeType;

	public StoreIAP(StoreType storeType) {
		this.storeType = storeType;
	}

	public static synchronized void payNext() {
		sPayNext = true;
	}

	@Override
	public StoreType getStoreType() {
		return storeType;
	}

	@Override
	public void initialize(Context context, String applicationId, OnInitializeListener listener) {
		listener.onInitialize(new IAPResult(applicationId == null ? IAPResult.IAPResponse.PARAMETER_INVALIDATE : IAPResult.IAPResponse.RESPONSE_OK));
	}

	@Override
	public void getRemainTransactions(Context context, OnGetRemainTransactionsListener listener) {
		IAP.onGetRemainTransactions(new IAPResult(IAPResult.IAPResponse.RESPONSE_OK), new ArrayList<Purchase>());
	}

	@Override
	public void purchase(Activity activity, long transactionId, String itemId, OnPurchaseListener listener) {
		IAP.onPurchase(new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE), null);
	}

	@Override
	public void purchase(Activity activity, String itemInfo, final long transactionId, OnPurchaseListener listener) {
		final ItemInfomation item;
		try {
			item = new ItemInfomation(itemInfo);
		} catch (JSONException e) {
			IAP.onPurchase(new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE), null);
			return;
		}
		boolean paid;
		// The flag is read and cleared before the token check, so a purchase refused for a missing
		// token still uses up a payNext.
		synchronized (StoreIAP.class) {
			paid = sPayNext;
			sPayNext = false;
		}
		if (item.getAccessToken() == null) {
			IAP.onPurchase(new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE), null);
		} else if (!paid) {
			IAP.onPurchase(new IAPResult(USER_CANCELED, "user canceled"), null);
		} else {
			IAP.onPurchase(new IAPResult(IAPResult.IAPResponse.RESPONSE_OK), new Purchase() {
				public String getPurchaseData() {
					return storeType + ":" + item.getProductId() + ":" + transactionId;
				}

				public String getSignature() {
					return item.getAccessToken();
				}

				public long getTransactionId() {
					return transactionId;
				}

				public String toJSONString() {
					return "{\"signedData\":\"" + getPurchaseData() + "\",\"transactionId\":" + transactionId + "}";
				}
			});
		}
	}

	@Override
	public void consumeItems(Context context, List<Purchase> purchases, OnConsumeItemsListener listener) {
		IAP.onConsumeItems(new IAPResult(IAPResult.IAPResponse.RESPONSE_OK));
	}
}
