/*
 * Implements the Google Play billing side of IIAP, and the same class also serves as the Activity
 * that runs a purchase. initialize prepares the shared IabHelper taken from IAP. The purchase
 * overloads check their input and then start a new instance of this class with intent extras; its
 * onCreate reads and checks those extras again and launches the billing flow. onActivityResult
 * hands the result to the helper, which calls mPurchaseFinishedListener. Inventory queries,
 * consumption and purchases report through static IAP callbacks, and only initialize uses the
 * listener it is given.
 */
package net.zalvovan.m.billing.raven.impl.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.google.googleplay.IabHelper;
import net.zalvovan.m.billing.raven.impl.google.googleplay.IabResult;
import net.zalvovan.m.billing.raven.impl.google.googleplay.Inventory;
import net.zalvovan.m.billing.raven.impl.google.googleplay.PurchaseImpl;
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
 * Fields are shared between the interface methods and the Activity callbacks. The Activity
 * instance that runs a purchase is a different object from the one whose initialize ran, so
 * applicationId, transactionId and itemId reach it only through the intent extras.
 */
public class GooglePlayIAP extends Activity implements IIAP {
    private static final String TAG = "GooglePlayIAP";
    private String applicationId;
    private long transactionId;
    private String itemId;
    /**
     * Request code passed to launchPurchaseFlow, so that handleActivityResult can match the
     * billing result to this flow.
     */
    private static final int RC_REQUEST = 10001;
    /**
     * Reassigned from IAP.getHelper() at the start of most entry points rather than kept from
     * initialize.
     */
    private IabHelper mHelper = null;

    // required by <IIAP>.
    @Override
    public StoreType getStoreType() {
        return StoreType.GooglePlay;
    }

    /**
     * A null or empty applicationId is answered at once with PARAMETER_INVALIDATE. Otherwise the
     * id is stored for the purchase intent, and the listener hears the result only after the
     * asynchronous setup finishes.
     */
    @Override
    public void initialize(Context context, String applicationId, final OnInitializeListener listener){
        IAP.logIAP(TAG, "initialize call");

        if(applicationId == null){
            IAPResult result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
            listener.onInitialize(result);
            return;
        }
        if(applicationId.length() == 0){
            IAPResult result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
            listener.onInitialize(result);
            return;
        }
        this.applicationId = applicationId;
        mHelper = IAP.getHelper();
        mHelper.startSetup(context, new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                IAP.logIAP(TAG, "Setup finished.");

                // Every setup failure maps to NO_SUPPORTED_GOOGLEPLAY; the underlying reason is
                // only logged.
                if (!result.isSuccess()) {
                    IAP.logIAP(TAG, "Problem setting up in-app billing: " + result.toString());
                    IAPResult iapResult = new IAPResult(IAPResult.IAPResponse.NO_SUPPORTED_GOOGLEPLAY);
                    listener.onInitialize(iapResult);
                    return;
                }
                IAPResult iapResult = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
                listener.onInitialize(iapResult);
            }
        });
    }

    /**
     * The listener argument is unused. Results reach IAP.onGetRemainTransactions, either from the
     * setup failure path or from mGotInventoryListener.
     */
    @Override
    public void getRemainTransactions(Context context, final OnGetRemainTransactionsListener listener){
        mHelper = IAP.getHelper();
        if (mHelper == null) {
            // No shared helper yet: set up a temporary one before querying.
            final IabHelper iabHelper = new IabHelper(context);
            iabHelper.startSetup(context, new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    IAP.logIAP(TAG, "Setup finished.");

                    if (!result.isSuccess()) {
                        IAP.logIAP(TAG, "Problem setting up in-app billing: " + result.toString());
                        IAP.onGetRemainTransactions(new IAPResult(IAPResult.IAPResponse.NO_SUPPORTED_GOOGLEPLAY), null);
                        return;
                    }
                    iabHelper.queryInventoryAsync(context, mGotInventoryListener);
                }
            });
        } else {
            mHelper.queryInventoryAsync(context, mGotInventoryListener);
        }

    }

    /**
     * All three checks run, and any failure sends PARAMETER_INVALIDATE to IAP.onPurchase. A
     * transactionId of 0 counts as missing, matching the 0 that getLong returns for an absent
     * extra.
     */
    @Override
    public void purchase(Activity activity, long transactionId, String itemId, final OnPurchaseListener listener){
        IAPResult checkResult = null;

        if (0 == transactionId) {
            checkResult = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
        }

        if (itemId == null) {
            checkResult = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
        } else if (itemId.length() == 0) {
            checkResult = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
        }

        if (checkResult != null) {
            IAP.onPurchase(checkResult, null);
            return;
        }

        // The extra keys "appid", "transactionId" and "pid" must match the keys read in
        // checkingIntentData. If initialize never ran on this object, applicationId is null, and
        // the new Activity rejects the request.
        Intent ravenGooglePlayIAPPurchase = new Intent(activity, GooglePlayIAP.class);
        ravenGooglePlayIAPPurchase.putExtra("appid", this.applicationId);
        ravenGooglePlayIAPPurchase.putExtra("transactionId", transactionId);
        ravenGooglePlayIAPPurchase.putExtra("pid", itemId);
        activity.startActivity(ravenGooglePlayIAPPurchase);
    }

    /**
     * Takes the item as a JSON string and uses only its product id. If parsing fails, the method
     * returns after printing the stack trace and does not call IAP.onPurchase.
     */
    @Override
    public void purchase(Activity activity, String itemInfo, long transactionId, final OnPurchaseListener listener){
        ItemInfomation itemInfomation = null;
        try {
            itemInfomation = new ItemInfomation(itemInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        String itemId = itemInfomation.getProductId();

        IAPResult checkResult = null;

        // Same validation as the other overload, written as an else-if chain; the first failing
        // check decides, and the result is the same PARAMETER_INVALIDATE.
        if (0 == transactionId) {
            checkResult = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
        } else if (itemId == null) {
            checkResult = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
        } else if (itemId.length() == 0) {
            checkResult = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
        }

        if (checkResult != null) {
            IAP.onPurchase(checkResult, null);
            return;
        }

        Intent ravenGooglePlayIAPPurchase = new Intent(activity, GooglePlayIAP.class);
        ravenGooglePlayIAPPurchase.putExtra("appid", this.applicationId);
        ravenGooglePlayIAPPurchase.putExtra("transactionId", transactionId);
        ravenGooglePlayIAPPurchase.putExtra("pid", itemId);
        activity.startActivity(ravenGooglePlayIAPPurchase);
    }

    /**
     * A list of more than one purchase is consumed as a batch, and a single purchase is consumed
     * alone. An empty list reaches purchases.get(0) and throws IndexOutOfBoundsException. The
     * listener argument is unused; outcomes go to IAP.onConsumeItems.
     */
    @Override
    public void consumeItems(Context context, final List<Purchase> purchases, final OnConsumeItemsListener listener){
        mHelper = IAP.getHelper();

        if (1 < purchases.size()) {
            List<PurchaseImpl> purchaseImlList = new ArrayList<PurchaseImpl>();
            Iterator<Purchase> iterator = purchases.iterator();
            while (iterator.hasNext()) {
                Purchase purchase = iterator.next();
                String purchaseData = purchase.getPurchaseData();
                String purchaseSignature = purchase.getSignature();
                // Entries whose data fails to parse are skipped silently, so the batch can hold
                // fewer purchases than were passed in.
                try {
                    PurchaseImpl purchaseIml = new PurchaseImpl(purchaseData, purchaseSignature);
                    purchaseImlList.add(purchaseIml);
                } catch (JSONException e) {
                }
            }
            mHelper.consumeAsync(context, purchaseImlList, mConsumeMultiFinishedListener);
        } else {
            String purchaseData = purchases.get(0).getPurchaseData();
            String purchaseSignature = purchases.get(0).getSignature();
            PurchaseImpl pur = null;
            // If the single purchase fails to parse, nothing is consumed and no callback fires.
            try {
                pur = new PurchaseImpl(purchaseData, purchaseSignature);
                mHelper.consumeAsync(context, pur, mConsumeFinishedListener);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Reports one combined outcome for a batch consumption. It succeeds only if no result is a
     * failure.
     */
    IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener =
            new IabHelper.OnConsumeMultiFinishedListener() {
                public void onConsumeMultiFinished(List<PurchaseImpl> purchases, List<IabResult> results) {
                    IAP.logIAP(TAG, "OnConsumeMultiFinishedListener: End consumption flow.");

                    //check result.
                    boolean success = true;
                    StringBuffer messages = new StringBuffer();
                    // i counts failures only, so the separator goes before every message except
                    // the first. For example, failures "A" and "B" give "A ,B".
                    int i=0;
                    for(IabResult result : results) {
                        if (result.isFailure()) {
                            success = false;
                            if (0 < i) {
                                messages.append(" ,");
                            }
                            messages.append(result.getMessage());
                            i++;
                        }
                    }

                    // An empty results list leaves success true and reports RESPONSE_OK.
                    if (success == true) {
                        // COnsumption succeeded. Provide successful result feedback to UI.
                        IAPResult iapResult = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
                        IAP.onConsumeItems(iapResult);
                    } else {
                        // COnsumption fault.
                        IAPResult iapResult = new IAPResult(IAPResult.IAPResponse.MARKET_ERROR.getResponse(), messages.toString());
                        IAP.onConsumeItems(iapResult);
                    }
                }
            };

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {
                public void onConsumeFinished(PurchaseImpl purchase, IabResult result) {
                    IAP.logIAP(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

                    if (result.isSuccess()) {
                        IAPResult iapResult = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
                        IAP.onConsumeItems(iapResult);
                    } else {
                        // The market's message is kept, but the response code is replaced by
                        // MARKET_ERROR.
                        IAPResult iapResult = new IAPResult(IAPResult.IAPResponse.MARKET_ERROR.getResponse(), result.getMessage());
                        IAP.onConsumeItems(iapResult);
                    }
                }
            };

    /**
     * Turns owned purchases into Purchase objects for IAP.onGetRemainTransactions. Data and
     * signature are paired by the same index in their two lists.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener
            = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            IAP.logIAP(TAG, "Query inventory finished.");

            if (result.isFailure()) {
                IAP.logIAP(TAG, "Failed to query inventory: " + result);
                IAP.onGetRemainTransactions(new IAPResult(result.getResponse(), result.getMessage()), null);
            } else {
                int purchasesSize = inventory.getPurchasesListSize();
                if (0 < purchasesSize) {
                    List<Purchase> purchases = new ArrayList<Purchase>();
                    for (int index = 0; index < purchasesSize; index++) {
                        String purchaseData = inventory.getPurchasesDataList().get(index);
                        String purchaseSignature = inventory.getSignatureList().get(index);
                        String developerPayload = "";
                        long tid = 0;
                        try {
                            PurchaseImpl pur = new PurchaseImpl(purchaseData, purchaseSignature);
                            developerPayload = pur.getDeveloperPayload();

                            // 문자열을 long으로 변경
                            tid = Long.parseLong(developerPayload);
                            pur.setTransactionId(tid);
                            purchases.add(pur);
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // The inventory's own response code and message are passed through, not
                    // replaced by RESPONSE_OK.
                    IAPResult iapResult = new IAPResult(result.getResponse(), result.getMessage());
                    IAP.onGetRemainTransactions(iapResult, purchases);
                } else {
                    // With no owned purchases the list argument is null rather than an empty list.
                    IAP.onGetRemainTransactions(new IAPResult(result.getResponse(), result.getMessage()), null);
                }
            }
        }
    };



    /**
     * Runs in the purchase Activity instance. Both branches report through IAP.onPurchase and then
     * close the Activity with onBackPressed.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result,
                                          PurchaseImpl purchase) {
            IAP.logIAP(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            if (result.isFailure()) {
                IAP.logIAP(TAG, "Purchase fail.");
                IAP.onPurchase(new IAPResult(result.getResponse(), result.getMessage()), null);
                onBackPressed();
            } else {
                IAP.logIAP(TAG, "Purchase successful.");
                // 응답 갱신.
                IAPResult iapResult = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
                // Attaches the transactionId read from the intent extras to the returned purchase.
                purchase.setTransactionId(transactionId);
                IAP.onPurchase(iapResult, purchase);
                onBackPressed();
            }
        }
    };

    /**
     * Reads the purchase parameters from the intent extras and checks that none is empty.
     * */
    private boolean checkingIntentData(Bundle bundle) {
        boolean result = false;
        applicationId = bundle.getString("appid");
        // getLong returns 0 for a missing key, so an absent id and an explicit 0 are rejected
        // alike.
        transactionId = bundle.getLong("transactionId");
        itemId = bundle.getString("pid");

        if(applicationId == null || applicationId.length() == 0) {
            IAP.logIAP(TAG, "Application Id is empty. Close this Activity.");
            return result;
        }

        if(0 == transactionId) {
            IAP.logIAP(TAG, "TransactionId Id is empty. Close this Activity.");
            return result;
        }

        if(itemId == null || itemId.length() == 0) {
            IAP.logIAP(TAG, "Product Id is empty. Close this Activity.");
            return result;
        }

        result = true;
        return result;
    }

    /**
     * Sets an empty RelativeLayout as the content view. Missing or invalid extras report
     * PARAMETER_INVALIDATE and close the Activity without contacting billing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        IAP.logIAP(TAG, "GooglePlayIAP onCreate");
        super.onCreate(savedInstanceState);

        RelativeLayout layout = new RelativeLayout(this);
        this.setContentView(layout);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            boolean isValid = checkingIntentData(extras);
            if (isValid == true) {
                purchase();
            } else {
                IAPResult result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
                IAP.onPurchase(result, null);
                onBackPressed();
            }
        } else {
            IAPResult result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
            IAP.onPurchase(result, null);
            onBackPressed();
        }
    }

    private void purchase() {
        mHelper = IAP.getHelper();
        // The transaction id travels as the developer payload, for example 42 as "42".
        // mGotInventoryListener later parses it back to recover the id for unconsumed purchases.
        String payload = String.valueOf(transactionId);

        mHelper.launchPurchaseFlow(this, itemId, RC_REQUEST, payload, mPurchaseFinishedListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IAP.logIAP(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        Context context = getApplicationContext();
        // When the helper handles the result, it calls mPurchaseFinishedListener, which closes the
        // Activity. Results it does not handle, such as another request code, close the Activity
        // here instead.
        if (!mHelper.handleActivityResult(context, requestCode, resultCode, data)) {
            onBackPressed();
        }
    }
}
