/*
 * Runs Google Play in-app purchases through the billing library and reports each outcome to native
 * code. Init creates the IAP object and initializes it for the activity's package. Purchase stores
 * the product ID and first asks for unfinished transactions. If one exists, its receipt goes to
 * native code and it is consumed; otherwise a purchase of the stored product starts, and a
 * successful purchase likewise sends its receipt and is consumed. The consume callback clears the
 * shared purchasedItems list and signals finish or failure (code 1) to native code.
 */
package com.GalroRen.IAP;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.Natives;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONException;
import org.json.JSONObject;

public class GOOIAP {
	
	
	private final String TAG = "IAP";

    private OnInitializeListener initializeListener;
	private OnPurchaseListener purchaseListener;
	private OnConsumeItemsListener consumeListener;
	private OnGetRemainTransactionsListener remainListener;
	/**
	 * Holds the one purchase being consumed; it is rebuilt for each consume call and set to null
	 * once the consume result arrives.
	 */
	private List<Purchase> purchasedItems;
	
	/**
	 * Product from the latest Purchase call, read later by remainListener; a second Purchase
	 * before that callback overwrites it.
	 */
	private String m_strProductID;
	
	
	public GOOIAP()
	{
		initializeListener = new OnInitializeListener() {
	        @Override
	        public void onInitialize(IAPResult iapResult) {
	            // A failed initialization reports code 1 to native code, while success sends
	            // nothing.
	            MainActivity.JAVALOG(TAG, "onInitialize: " + iapResult.getResponse() + " : " + iapResult.getMessage());
	            if (!iapResult.isSuccess())
	            {
	            	Natives.nativeInAppPurchaseFailed(1);
	            }
	        }
	    };
	    
	    // consumeListener and purchaseListener are assigned further down, but this callback reads
	    // them only when it runs, after construction has finished.
	    remainListener = new OnGetRemainTransactionsListener() {
	        @Override
	        public void onGetRemainTransactions(IAPResult iapResult, List<Purchase> purchases) {
	            MainActivity.JAVALOG(TAG, "onGetRemainTransactions: " + iapResult.getResponse());
	            MainActivity.JAVALOG(TAG, "message: " + iapResult.getMessage());
	            // Only the first pending purchase is consumed, and the requested product is not
	            // bought in that call. With no pending purchase, or a failed query, the stored
	            // product is bought instead.
	            if(iapResult.isSuccess() == true && purchases != null && purchases.size() > 0)
	            {
	            	// Consume the pending transaction before starting a new purchase
	            	Purchase purchase = purchases.get(0);
	            	
	            	SetReceipt(purchase);
					purchasedItems = new ArrayList<>();
	            	purchasedItems.add(purchase);
	            	IAP.consumeItems(MainActivity.GetInstance(), purchasedItems, consumeListener);
	            }
				else
				{
					try {
						JSONObject JSON_Object = new JSONObject();
						JSON_Object.put("productId", m_strProductID);
						// The product is sent as a JSON string such as {"productId":"gem_100"}.
						IAP.purchase(MainActivity.GetInstance(), JSON_Object.toString(), 1L, purchaseListener);
					} catch (JSONException e) {
						e.printStackTrace();
						Natives.nativeInAppPurchaseFailed(1);
					}
				}
	        }
	    };
	    
	    purchaseListener = new OnPurchaseListener() {
	        @Override
	        public void onPurchase(IAPResult iapResult, Purchase purchase) {
	            MainActivity.JAVALOG(TAG, "onPurchase: " + iapResult.getResponse());
	            MainActivity.JAVALOG(TAG, "message: " + iapResult.getMessage());
	            
	            if (!iapResult.isSuccess())
	            {
	            	Natives.nativeInAppPurchaseFailed(1);
	            }
	            else if(iapResult.isSuccess() == true && purchase != null)
	            {
	            	SetReceipt(purchase);
	            	purchasedItems = new ArrayList<>();
	            	purchasedItems.add(purchase);
	            	IAP.consumeItems(MainActivity.GetInstance(), purchasedItems, consumeListener);
	            }
	            else
	            {
	            	Natives.nativeInAppPurchaseFailed(1);
	            }
	        }
	    };

	    consumeListener = new OnConsumeItemsListener() {
	        @Override
	        public void onConsumeItems(IAPResult iapResult) {
	            MainActivity.JAVALOG(TAG, "onConsumeItems: " + iapResult.getResponse());
	            MainActivity.JAVALOG(TAG, "message: " + iapResult.getMessage());
	            
	            // Cleared before the outcome is reported, whether consumption succeeded or not.
	            purchasedItems = null;
	            
	            if (!iapResult.isSuccess())
	            {
	            	Natives.nativeInAppPurchaseFailed(1);
	            }
	            else
	            {
	            	Natives.nativeInAppPurchaseFinish();
	            }
	        }
	    };
	}
	
	public void Init()
	{
		MainActivity.JAVALOG(TAG, "Init");
		IAP.createIAP(StoreType.GooglePlay, false);
        IAP.initialize(MainActivity.GetInstance(), MainActivity.GetInstance().getPackageName(), initializeListener);
	}
	
	public void Purchase(String strProductID)
	{
		MainActivity.JAVALOG(TAG, "Purchase strProductID : " + strProductID);
		m_strProductID = strProductID;
		IAP.getRemainTransactions(MainActivity.GetInstance(), remainListener);
		
	}
	
	/**
	 * Sends native code a JSON receipt {"signedData":..., "signature":...}. If a put fails, the
	 * object is still sent with whatever fields were added before the error.
	 */
	private void SetReceipt(Purchase purchase)
	{
		JSONObject JSON_Object = new JSONObject();
		try {
			JSON_Object.put("signedData", purchase.getPurchaseData());
			JSON_Object.put("signature",purchase.getSignature());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Natives.nativeInAppPurchaseReceiptSet(JSON_Object.toString());
	}
	
	
}
