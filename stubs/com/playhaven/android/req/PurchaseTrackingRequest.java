package com.playhaven.android.req;

import android.content.Context;

import com.playhaven.android.PlayHaven;
import com.playhaven.android.data.Purchase;

/**
 * Stand-in for the PlayHaven SDK: a purchase tracking request, recorded.
 */
public class PurchaseTrackingRequest {
	private final Purchase mPurchase;

	public PurchaseTrackingRequest(Purchase purchase) {
		mPurchase = purchase;
	}

	public void send(Context context) {
		PlayHaven.calls.add("purchase " + mPurchase);
	}
}
