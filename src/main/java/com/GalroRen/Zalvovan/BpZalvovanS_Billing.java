/*
 * Runs in-app purchases for one of two account types through a store library and three server
 * endpoints, handing each result on through listener fields. An init method stores the account
 * fields and the URLs, builds a Network from the encryption key and starts the store library, so
 * it must run before any purchase method. Each purchase call first asks the store for leftover
 * transactions. The listeners then share purchaseTID, purchasedItems, m_isRemainVerify and the
 * account fields. Each new purchase call overwrites the state of the one before it.
 */
package com.GalroRen.Zalvovan;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.JNI_ZalvovanS;
import com.GalroRen.NDKRender.ViewGLSurface;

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
import net.zalvovan.m.network.IAPConsts;
import net.zalvovan.m.network.Network;
import net.zalvovan.m.network.callback.OnConfirmCallback;
import net.zalvovan.m.network.callback.OnConsumeCallback;
import net.zalvovan.m.network.callback.OnRegistCallback;
import net.zalvovan.m.network.data.Result;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton driving one purchase at a time: remaining-transaction check, then regist and store
 * purchase (or a leftover purchase straight to verify), then server verify, store consume and
 * server consume. Native code gets Purchase_Success on full success and Purchase_Fail on any
 * reported failure.
 */
public class BpZalvovanS_Billing extends IAPConsts {
	/********************************************************************************************/
	/*	Singleton GetInstance()
	/********************************************************************************************/
	private static BpZalvovanS_Billing m_Instance = null;

	/**
	 * Lazily creates the one instance on first call, so every caller after that shares its
	 * purchase state.
	 */
	public static BpZalvovanS_Billing GetInstance() {
		if ( m_Instance == null ) {
			m_Instance = new BpZalvovanS_Billing();
		}
		
		return m_Instance;
	}

	// Delivers the billing result to native code on the GL thread
	private void processCallback(final int state, final String str) {
		// Purchase_Success is sent only after the server consume succeeds; every failure path in
		// this class sends Purchase_Fail. The message string is null except for store purchase
		// failures.
		ViewGLSurface.GetInstance().queueEvent(new Runnable() {
			public void run() {
				JNI_ZalvovanS.nativeBpZalvovanSCallback(state, str);
			}
		});
	}
	/**
	 * True while the purchase being verified came from the store's leftover list rather than from
	 * a fresh purchase; confirmCallback uses it to consume such an item even when the server check
	 * does not pass.
	 */
	private boolean m_isRemainVerify = false;
	
	private final String	TAG = "ZalvovanS Billing";
	
	private Network 	network;
	private int			m_marketType;
	private String 		m_strProductID;
	private int			m_userIdx;
	private int			m_userNum;
	private int			m_userSeq;
	private String 		m_strUserID;
	private String 		m_strRegistUrl;
	private String 		m_strVerifyUrl;
	private String 		m_strConsumeItemUrl;
	private String		m_strReceiverID;
	/**
	 * Game data is read only by the type 0 verify, and the gift flag only by the type 0 regist.
	 */
	String m_strGameDataInfo;
	boolean		m_isGiftFriend;
	/**
	 * Transaction id that the server's verify and consume replies must match; it is set from the
	 * regist reply, or from the leftover purchase.
	 */
	private String 		purchaseTID;
	/**
	 * Set to 0 by Billing_Init_UserTypeIdx and 1 by Billing_Init_UserTypeSeq; every request
	 * builder picks its account keys from it.
	 */
	private int 		m_billing_usertype;
	
	/**
	 * Purchases handed to the store consume; sendVerify replaces it with a one-item list.
	 */
	private List<Purchase> purchasedItems = new ArrayList<Purchase>();
	
	/********************************************************************************************/
	/*	Billing_Init_UserTypeIdx
	/********************************************************************************************/
	public void Billing_Init_UserTypeIdx(int userIdx, int userNum, int marketType, String strRegistUrl, String strVerifyUrl, String strConsumeItemUrl, String strEncryptionKey) {
		MainActivity.JAVALOG(TAG, "Billing_Init_UserTypeIdx userIdx : "+userIdx+", userNum : "+userNum+", marketType : "+marketType);
		MainActivity.JAVALOG(TAG, "strRegistUrl : "+strRegistUrl+", strVerifyUrl : "+strVerifyUrl);
		MainActivity.JAVALOG(TAG, "strConsumeItemUrl : "+strConsumeItemUrl);

		m_userIdx = userIdx;
		m_userNum = userNum;
		m_billing_usertype = 0;
		
		Billing_Init_Common(marketType, strRegistUrl, strVerifyUrl, strConsumeItemUrl, strEncryptionKey);
	} 
	
	/**
	 * Used with the index account type; the game data must be a JSON object string because
	 * sendVerify parses it.
	 */
	public void Billing_Purchase_UserTypeIdx(String strProductID, String strGameDataInfo, boolean isGiftFriend) {
		MainActivity.JAVALOG(TAG, "Billing_Purchase_UserTypeIdx strProductID : "+strProductID+", strGameDataInfo : "+strGameDataInfo+", isGiftFriend : "+isGiftFriend);

		m_strGameDataInfo = strGameDataInfo;
		m_isGiftFriend = isGiftFriend;
		
		Billing_Purchase_Common(strProductID);
	}
	
	/********************************************************************************************/
	/*	Billing_Init_UserTypeSeq
	/********************************************************************************************/
	public void Billing_Init_UserTypeSeq(int userSeq, int marketType, String strUserID, String strRegistUrl, String strVerifyUrl, String strConsumeItemUrl, String strEncryptionKey) {
		MainActivity.JAVALOG(TAG, "Billing_Init_UserTypeSeq userSeq : "+userSeq+", marketType : "+marketType);
		MainActivity.JAVALOG(TAG, "strUserID : "+strUserID+", strRegistUrl : "+strRegistUrl);
		MainActivity.JAVALOG(TAG, "strVerifyUrl : "+strVerifyUrl+", strConsumeItemUrl : "+strConsumeItemUrl);
		
		m_userSeq = userSeq;
		m_strUserID = strUserID;
		m_billing_usertype = 1;
		
		Billing_Init_Common(marketType, strRegistUrl, strVerifyUrl, strConsumeItemUrl, strEncryptionKey);
	} 
	
	public void Billing_Purchase_UserTypeSeq(String strProductID, String strReceiverID) {
		MainActivity.JAVALOG(TAG, "Billing_Purchase_UserTypeSeq strProductID : "+strProductID+", strReceiverID : "+strReceiverID);

		// A null receiver gives GiftFlag N in regist and an empty friend id in verify.
		m_strReceiverID = strReceiverID;
		
		Billing_Purchase_Common(strProductID);
	}
	
	/********************************************************************************************/
	/*	Billing_Init_Common
	/********************************************************************************************/
	public void Billing_Init_Common(int marketType, String strRegistUrl, String strVerifyUrl, String strConsumeItemUrl, String strEncryptionKey) {
		m_marketType = marketType;
		m_strRegistUrl = strRegistUrl;
		m_strVerifyUrl = strVerifyUrl;
		m_strConsumeItemUrl = strConsumeItemUrl;
		// A new Network is built on each init, replacing any earlier one.
		network = new Network(strEncryptionKey);
		
		String storeIdKey = null;
		// Market 0 uses the app package name as the store key, and 1 and 2 use a fixed key; any
		// other value creates no IAP and passes a null key to initialize.
		switch (m_marketType) {
		case 0:
			IAP.createIAP(StoreType.GooglePlay, false);
			storeIdKey = MainActivity.GetInstance().getPackageName();
			break;
		case 1:
			IAP.createIAP(StoreType.Cayenne, false);
			storeIdKey = "zalvovan";
			break;
		case 2:
			IAP.createIAP(StoreType.FET, false);
			storeIdKey = "zalvovan";
			break;
		}
		// Only a failed initialize reaches native code; a successful one sends nothing.
		IAP.initialize(MainActivity.GetInstance(), storeIdKey, initializeListener);
	}
	
	/********************************************************************************************/
	/*	Billing_Purchase_Common
	/********************************************************************************************/
	public void Billing_Purchase_Common(String strProductID) {
		m_strProductID = strProductID;
		// Every purchase starts with the leftover check, so remainListener decides between verify
		// and regist.
		IAP.getRemainTransactions(MainActivity.GetInstance(), remainListener);
	}
	
	/********************************************************************************************/
	/*	initializeListener
	/********************************************************************************************/
	private OnInitializeListener initializeListener = new OnInitializeListener() {
		@Override
		public void onInitialize(IAPResult result) {
			MainActivity.JAVALOG(TAG, "onInitialize: " + result.getResponse() + " : " + result.getMessage());
			if (!result.isSuccess()) {
				processCallback(BpZalvovanS.BpZalvovanSEvent_Purchase_Fail, null);
			}
		}
	};
	
	/********************************************************************************************/
	/*	remainListener
	/********************************************************************************************/
	private OnGetRemainTransactionsListener remainListener = new OnGetRemainTransactionsListener() {
		@Override
		public void onGetRemainTransactions(IAPResult result, List<Purchase> purchases) {
			MainActivity.JAVALOG(TAG, "onGetRemainTransactions: " + result.getResponse());
			MainActivity.JAVALOG(TAG, "message: " + result.getMessage());
			// Only the first leftover purchase is handled, and a failed query or an empty list
			// falls through to a fresh regist. Example: two leftovers give one verify, for
			// purchases.get(0).
			if (result.isSuccess() && (purchases != null && purchases.size() > 0)) {
				m_isRemainVerify = true;
				
				purchaseTID = String.valueOf(purchases.get(0).getTransactionId());
				sendVerify(purchases.get(0));
			} else {
				m_isRemainVerify = false;
				sendRegist();
			}
		}
	};
	
	/********************************************************************************************/
	/*	sendRegist
	/********************************************************************************************/
	private void sendRegist() {
		try {
			JSONObject JSON_Object = new JSONObject();
			if ( m_billing_usertype == 0 )
			{
				JSON_Object.put("account_idx", m_userIdx);
				JSON_Object.put("db_num", m_userNum);
				// Type 0 sets GiftFlag from the gift argument; type 1 sets it from whether a
				// receiver id was given.
				JSON_Object.put("GiftFlag", (!m_isGiftFriend ? "N" : "Y"));
			}
			else
			{
				JSON_Object.put("UserSeq", m_userSeq);
				JSON_Object.put("KakaoID", m_strUserID);
				JSON_Object.put("GiftFlag", (m_strReceiverID == null ? "N" : "Y"));
			}
			// The market type also indexes the store-type table, so it must lie within that
			// table's range.
			JSON_Object.put("StoreType", NETMARBLES_HTTPSEND_VALUE_STORETYPE[m_marketType]);
			JSON_Object.put("GameCode", BpZalvovanS.GetInstance().GetGameCode());
			JSON_Object.put("ItemId", m_strProductID);
			JSON_Object.put("UserType", "zalvovan");
			// A null user key is sent as an empty string; verify and consume do the same.
			JSON_Object.put("UserKey", (BpZalvovanS.GetInstance().GetZalvovanCN()) != null ? BpZalvovanS.GetInstance().GetZalvovanCN() : "");
			JSON_Object.put("UserPhoneNumber", "0");
			JSON_Object.put("UserIP", "0");
			network.sendRegist(m_strRegistUrl, JSON_Object.toString(), m_strProductID, registCallback);
		} catch (JSONException e) {
			e.printStackTrace();
			processCallback(BpZalvovanS.BpZalvovanSEvent_Purchase_Fail, null);
		}
	}
	
	/********************************************************************************************/
	/*	sendVerify
	/********************************************************************************************/
	private void sendVerify(Purchase purchase) {
		purchasedItems = new ArrayList<Purchase>();
		purchasedItems.add(purchase);
		try {
			JSONObject JSON_Object = new JSONObject();
			if ( m_billing_usertype == 0 )
			{
				// For type 0, m_strGameDataInfo must be a JSON object string. Null or malformed
				// data lands in the catch and sends Purchase_Fail. A leftover verify uses the game
				// data of the current purchase call.
				JSONObject JSON_Game = new JSONObject(m_strGameDataInfo);
				JSON_Object.put("account_idx", m_userIdx);
				JSON_Object.put("db_num", m_userNum);
				JSON_Object.put("GameData", JSON_Game);
			}
			else
			{
				JSON_Object.put("UserSeq", m_userSeq);
				JSON_Object.put("KakaoID", m_strUserID);
				JSON_Object.put("FrndKakaoID", (m_strReceiverID != null ? m_strReceiverID : ""));
			}
			JSON_Object.put("VerifyType", "PU");
			JSON_Object.put("GameCode", BpZalvovanS.GetInstance().GetGameCode());
			JSON_Object.put("StoreType", NETMARBLES_HTTPSEND_VALUE_STORETYPE[m_marketType]);
			// Matches the store key chosen in Billing_Init_Common.
			JSON_Object.put("ApplicationId", ((m_marketType == 0) ? MainActivity.GetInstance().getPackageName() : "zalvovan"));
			JSON_Object.put("UserType", "zalvovan");
			JSON_Object.put("UserKey", (BpZalvovanS.GetInstance().GetZalvovanCN()) != null ? BpZalvovanS.GetInstance().GetZalvovanCN() : "");
			JSON_Object.put("UserPhoneNumber", "0");
			
			// The purchase's own JSON is wrapped as a one-element Purchases array.
			JSONObject JSON_Purchase = new JSONObject(purchase.toJSONString());
			JSONArray JSONpurchases = new JSONArray();
			JSONpurchases.put(JSON_Purchase);
			
			JSON_Object.put("Purchases", JSONpurchases);
			network.sendVerify(m_strVerifyUrl, String.valueOf(purchase.getTransactionId()), JSON_Object.toString(), confirmCallback, 1);
		} catch (Exception e) {
			e.printStackTrace();
			processCallback(BpZalvovanS.BpZalvovanSEvent_Purchase_Fail, null);
		}
	}
	
	/********************************************************************************************/
	/*	onPurchase
	/********************************************************************************************/
	private OnPurchaseListener purchaseListener = new OnPurchaseListener() {
		@Override
		public void onPurchase(IAPResult result, Purchase purchase) {
			MainActivity.JAVALOG(TAG, "onPurchase: " + result.getResponse());
			MainActivity.JAVALOG(TAG, "message: " + result.getMessage());
			// A failure and a success with no purchase both report Purchase_Fail with the store
			// message.
			if (!result.isSuccess()) {
				processCallback(BpZalvovanS.BpZalvovanSEvent_Purchase_Fail, result.getMessage());
			} else if (purchase != null) {
				MainActivity.JAVALOG(purchase.toString());
				// A fresh purchase is verified with m_isRemainVerify left false by remainListener,
				// so it is consumed only if the server check passes.
				sendVerify(purchase);
			} else {
				processCallback(BpZalvovanS.BpZalvovanSEvent_Purchase_Fail, result.getMessage());
			}
		}
	};
	
	/********************************************************************************************/
	/*	OnRegistCallback
	/********************************************************************************************/
	private OnRegistCallback registCallback = new OnRegistCallback() {
		@Override
		public void onRegist(int errorCode, String transactionId, String itemId, String responseString) {
			MainActivity.JAVALOG(TAG, "OnRegistCallback");
			MainActivity.JAVALOG(TAG, "ErrorCode: " + errorCode);

			// A nonzero error code reports Purchase_Fail and makes no store call.
			if (errorCode == 0) {
				// The server's transaction id becomes the id that later replies are matched
				// against, and it is passed to the store as a long.
				purchaseTID = transactionId;
				try {
					JSONObject JSON_Object = new JSONObject();
					JSON_Object.put("productId", itemId);
					// Market 0 sends only productId. Markets 1 and 2 take extra fields from the
					// reply's Etc01 object, and market 1 also parses amount to an int.
					switch (m_marketType) {
					case 1:
						JSONObject etcObject = new JSONObject(responseString).getJSONObject("Etc01");
						JSON_Object.put("amount", Integer.parseInt(etcObject.getString("amount")));
						JSON_Object.put("accessToken", etcObject.getString("strMac"));
						break;
					case 2:
						JSON_Object.put("accessToken", new JSONObject(responseString).getJSONObject("Etc01").getString("token"));
						break;
					}
					IAP.purchase(MainActivity.GetInstance(), JSON_Object.toString(), Long.parseLong(transactionId), purchaseListener);
				} catch (JSONException e) {
					e.printStackTrace();
					processCallback(BpZalvovanS.BpZalvovanSEvent_Purchase_Fail, null);
				}
			} else {
				processCallback(BpZalvovanS.BpZalvovanSEvent_Purchase_Fail, null);
			}
		}
	};
	
	/********************************************************************************************/
	/*	confirmCallback
	/********************************************************************************************/
	private OnConfirmCallback confirmCallback = new OnConfirmCallback() {
		@Override
		public void onConfirm(int errorCode, Result result) {
			// Verify passes only with errorCode 0, a result of 0 or 2, and a transaction id equal
			// to purchaseTID; the store consume then runs on the UI thread.
			if (errorCode == 0 && (result.result == 0 || 2 == result.result) && purchaseTID.equals(result.transactionId) ) {
				MainActivity.JAVALOG(TAG, "Verify Success");
				MainActivity.GetInstance().runOnUiThread(new Runnable() {
					public void run() {
						IAP.consumeItems(MainActivity.GetInstance(), purchasedItems, consumeListener);
					}
				});
			} else {
				MainActivity.JAVALOG(TAG, "Verify Fail");
				// A leftover purchase whose server call returned errorCode 0 but did not pass is
				// still consumed. A fresh purchase that fails the check, or any nonzero error
				// code, ends in Purchase_Fail.
				if (errorCode == 0 && m_isRemainVerify) {
					MainActivity.GetInstance().runOnUiThread(new Runnable() {
						public void run() {
							IAP.consumeItems(MainActivity.GetInstance(), purchasedItems, consumeListener);
						}
					});
				} else {
					processCallback(BpZalvovanS.BpZalvovanSEvent_Purchase_Fail, null);
				}
			}
		}
	};
	
	/********************************************************************************************/
	/*	consumeListener
	/********************************************************************************************/
	private OnConsumeItemsListener consumeListener = new OnConsumeItemsListener() {
		@Override
		public void onConsumeItems(IAPResult result) {
			MainActivity.JAVALOG(TAG, "onConsumeItems: " + result.getResponse());
			MainActivity.JAVALOG(TAG, "message: " + result.getMessage());

			// Only a successful store consume continues to the server; a failed one sends nothing
			// to native code.
			if (result.isSuccess()) {
				// The array length follows the list size. Ids of 0 are not copied, and their slots
				// keep the default 0.
				long[] transactionIds = new long[purchasedItems.size()];
				int count = 0;
				for (Purchase item : purchasedItems) {
					long tId = item.getTransactionId();
					if (tId != 0) {
						transactionIds[count] = tId;
						count++;
					}
				}
				
				// The length is 0 only when purchasedItems is empty, which gives Purchase_Fail.
				if (transactionIds.length != 0) {
					try {
						JSONObject request = new JSONObject();
						if ( m_billing_usertype == 0 )
						{
							request.put("account_idx", m_userIdx);
							request.put("db_num", m_userNum);
						}
						else
						{
							request.put("UserSeq", m_userSeq);
							request.put("KakaoID", m_strUserID);
						}
						request.put("UserType", "zalvovan");
						request.put("UserKey", (BpZalvovanS.GetInstance().GetZalvovanCN()) != null ? BpZalvovanS.GetInstance().GetZalvovanCN() : "");
						request.put("UserPhoneNumber", "0");
						JSONArray array = new JSONArray();
						for (int i = 0; i < transactionIds.length; i++) {
							JSONObject temp = new JSONObject();
							// Each id is sent as a string, one object per id.
							temp.put("transactionId", JSONObject.numberToString(transactionIds[i]));
							array.put(temp);
						}
						request.put("transactionIds", array);
						
						network.sendConsume(m_strConsumeItemUrl, request.toString(), consumeCallback);
					} catch (JSONException e) {
						e.printStackTrace();
						processCallback(BpZalvovanS.BpZalvovanSEvent_Purchase_Fail, null);
					}
				} else {
					processCallback(BpZalvovanS.BpZalvovanSEvent_Purchase_Fail, null);
				}
			}
		}
	};
	
	/********************************************************************************************/
	/*	consumeCallback
	/********************************************************************************************/
	private OnConsumeCallback consumeCallback = new OnConsumeCallback() {
		@Override
		public void onConsume(int errorCode, Result result) {
			// Unlike verify, only result 0 counts as success here, and the id must still match
			// purchaseTID.
			if (errorCode == 0 && result.result == 0 && purchaseTID.equals(result.transactionId)) {
				MainActivity.JAVALOG(TAG, "ConsumeItem Success");
				processCallback(BpZalvovanS.BpZalvovanSEvent_Purchase_Success, null);
			} else {
				MainActivity.JAVALOG(TAG, "ConsumeItem Fail");
				processCallback(BpZalvovanS.BpZalvovanSEvent_Purchase_Fail, null);
			}
		}
	};
}
