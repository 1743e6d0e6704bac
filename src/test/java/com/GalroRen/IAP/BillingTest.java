/*
 * Runs the purchase flows through a launched MainActivity. GooglePlayBilling and StoreIAP fake the
 * stores, and a LocalServer stands in for the billing servers. answer() plays the user on the
 * GooglePlayIAP screen the flow opens, and await() polls while idling the main looper, because the
 * engine callbacks arrive later. Each test checks the engine's purchase callbacks, the bodies the
 * servers received and the purchases left at the store.
 */
package com.GalroRen.IAP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.Zalvovan.BpZalvovanS_Billing;
import com.ralnomex.tmus.Host;
import com.ralnomex.tmus.LocalServer;

import engine.Engine;

import java.util.List;
import java.util.function.BooleanSupplier;

import net.zalvovan.m.billing.raven.impl.google.GooglePlayIAP;
import net.zalvovan.m.stub.GooglePlayBilling;
import net.zalvovan.m.stub.StoreIAP;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Google Play IAP through BpInApp/GOOIAP, and Zalvovan billing (BpZalvovanS_Billing, also
 * through RAVENIAP) with its servers on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	/**
	 * A new one for each test, answering the regist, verify and consume paths.
	 */
	private LocalServer server;
	/**
	 * Set by launch and read by answer to find the screen the flow started.
	 */
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		server = new LocalServer();
		// The fake store starts each test with no purchases.
		GooglePlayBilling.reset();
	}

	@After
	public void tearDown() {
		server.close();
	}

	/**
	 * The launcher's own options (its market is Google Play); a market given replaces it.
	 */
	private BpInApp launch(Integer market) {
		Intent intent = Host.launch().getIntent();
		if (market != null) {
			intent.putExtra("MarketType", market);
		}
		activity = Robolectric.buildActivity(MainActivity.class, intent).create().start().resume().get();
		// A new BpInApp on each call; the tests initialize it themselves.
		return new BpInApp();
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		// Checks before each wait and fails once 500 waits of 10 ms, about five seconds, have not
		// met the condition.
		for (int i = 0; !condition.getAsBoolean(); i++) {
			assertTrue(i < 500);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * The user answers the store's buy screen, which the purchase screen the flow opened shows:
	 * paid (a test's own call) or not.
	 */
	private void answer(boolean pay) throws Exception {
		final Intent[] started = new Intent[1];
		// A one-slot array lets the lambda keep the intent; intents without a component are taken
		// off the queue and dropped until the purchase screen appears.
		await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null && started[0].getComponent() != null);
		assertEquals(GooglePlayIAP.class.getName(), started[0].getComponent().getClassName());
		GooglePlayIAP screen = Robolectric.buildActivity(GooglePlayIAP.class, started[0]).create().get();
		ShadowActivity.IntentForResult buy = shadowOf(screen).getNextStartedActivityForResult();
		// Paying returns the store's result data, and not paying returns RESULT_CANCELED with no
		// data.
		shadowOf(screen).receiveResult(buy.intent, pay ? Activity.RESULT_OK : Activity.RESULT_CANCELED, pay ? GooglePlayBilling.pay(buy.intent) : null);
	}

	@Test
	public void googlePlayPurchaseIsUnpaidUnlessPaidThenReceiptAndFinish() throws Exception {
		BpInApp inApp = launch(null);
		inApp.IAP_Init();
		inApp.IAP_Purchase("gem");
		answer(false);
		// An unpaid answer gives a single nativeInAppPurchaseFailed(1).
		await(() -> Engine.calls("nativeInAppPurchase").equals(List.of("nativeInAppPurchaseFailed(1)")));

		// Clearing the record lets the next count start from zero.
		Engine.calls.clear();
		inApp.IAP_Purchase("gem");
		answer(true);
		// A paid answer gives two calls: the receipt, then the finish.
		await(() -> Engine.calls("nativeInAppPurchase").size() == 2);
		List<String> calls = Engine.calls("nativeInAppPurchase");
		JSONObject receipt = new JSONObject(calls.get(0).substring("nativeInAppPurchaseReceiptSet(".length(), calls.get(0).length() - 1));
		assertEquals("gem", new JSONObject(receipt.getString("signedData")).getString("productId"));
		assertTrue(receipt.has("signature"));
		assertEquals("nativeInAppPurchaseFinish()", calls.get(1));
		// The paid gem was consumed, so the store holds nothing.
		assertTrue(GooglePlayBilling.getPurchases("com.ralnomex.tmus").isEmpty());
	}

	@Test
	public void leftoverIsConsumedBeforeBuying() throws Exception {
		BpInApp inApp = launch(null);
		inApp.IAP_Init();
		// paid, but the answer never reached the game
		GooglePlayBilling.pay(GooglePlayBilling.getBuyIntent("com.ralnomex.tmus", "gem", "1"));
		// Buying coin first consumes the leftover gem: its receipt and finish go to the engine,
		// and no purchase screen opens.
		inApp.IAP_Purchase("coin");
		await(() -> Engine.calls("nativeInAppPurchase").size() == 2);
		assertTrue(Engine.calls("nativeInAppPurchase").get(0).contains("gem"));
		assertEquals("nativeInAppPurchaseFinish()", Engine.calls("nativeInAppPurchase").get(1));
		// getNextStartedActivity is null when no screen was started.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	private void serve(int verifyResult, int consumeResult) {
		// Registration always succeeds with transaction 5001; verify and consume answer with the
		// given result codes.
		server.answer("/regist", 200, "{\"result\":0,\"transactionId\":\"5001\",\"Etc01\":{\"amount\":\"1200\",\"strMac\":\"mac\",\"token\":\"tok\"}}");
		server.answer("/verify", 200, "{\"result\":" + verifyResult + ",\"transactionId\":\"5001\"}");
		server.answer("/consume", 200, "{\"result\":" + consumeResult + ",\"transactionId\":\"5001\"}");
	}

	/**
	 * A paid Zalvovan purchase of a gem from the launcher's options, its servers answering as given.
	 */
	private BpZalvovanS_Billing buyGem(int verifyResult, String info) throws Exception {
		serve(verifyResult, 0);
		launch(null);
		BpZalvovanS_Billing billing = BpZalvovanS_Billing.GetInstance();
		billing.Billing_Init_UserTypeIdx(7, 2, 0, server.url("/regist"), server.url("/verify"), server.url("/consume"), "key");
		billing.Billing_Purchase_UserTypeIdx("gem", info, false);
		answer(true);
		return billing;
	}

	@Test
	public void zalvovanPurchaseRegistersVerifiesAndConsumes() throws Exception {
		buyGem(0, "{\"stage\":1}");
		// The completed flow ends with nativeBpZalvovanSCallback(14, null).
		await(() -> !Engine.calls("nativeBpZalvovanSCallback(14, null)").isEmpty());

		JSONObject regist = new JSONObject(server.waitFor("POST /regist", 10).substring("POST /regist ".length()));
		assertEquals(7, regist.getInt("account_idx"));
		// A Google Play purchase registers with store type GP, and a false gift flag is sent as N.
		assertEquals("GP", regist.getString("StoreType"));
		assertEquals("N", regist.getString("GiftFlag"));
		JSONObject verify = new JSONObject(server.waitFor("POST /verify", 10).substring("POST /verify ".length()));
		// The verify body lists each purchase as a JSON string carrying the transaction id from
		// registration.
		assertEquals(5001, new JSONObject(verify.getJSONArray("Purchases").getString(0)).getLong("transactionId"));
		assertTrue(server.waitFor("POST /consume", 10).contains("\"transactionIds\":[{\"transactionId\":\"5001\"}]"));
	}

	@Test
	public void failedVerifyOrConsumeIsFifteen() throws Exception {
		// A verify result of 1 ends in callback 15 and leaves the purchase unconsumed at the
		// store.
		BpZalvovanS_Billing billing = buyGem(1, "{}");
		await(() -> !Engine.calls("nativeBpZalvovanSCallback(15, null)").isEmpty());
		assertEquals(1, GooglePlayBilling.getPurchases("com.ralnomex.tmus").size());

		// the unverified purchase is left over: verified again, consumed at the store, refused by the server
		serve(0, 1);
		Engine.calls.clear();
		billing.Billing_Purchase_UserTypeIdx("coin", "{}", false);
		await(() -> !Engine.calls("nativeBpZalvovanSCallback(15, null)").isEmpty());
		// The store is emptied even though the server refused the consume, and the callback is
		// still 15.
		assertTrue(GooglePlayBilling.getPurchases("com.ralnomex.tmus").isEmpty());
	}

	@Test
	public void ravenIapReachesTheSameFlowOnTheOtherStores() throws Exception {
		serve(0, 0);
		// On the Raven market, the Zalvovan calls go through StoreIAP instead of the Google Play
		// screen.
		BpInApp inApp = launch(BpInApp.e_BpInApp_Market_Raven);
		inApp.IAP_Init_Zalvovan_UserTypeSeq(11, 1, "kakao11", "tinymutants", "1.0", server.url("/regist"), server.url("/verify"), server.url("/consume"), "salt");
		inApp.IAP_Purcahse_Zalvovan_UserTypeSeq("gem", "friend");
		// Without StoreIAP.payNext the store declines, and the callback is "15, user canceled".
		await(() -> !Engine.calls("nativeBpZalvovanSCallback(15, user canceled)").isEmpty());

		StoreIAP.payNext();
		inApp.IAP_Purcahse_Zalvovan_UserTypeSeq("gem", null);
		await(() -> !Engine.calls("nativeBpZalvovanSCallback(14, null)").isEmpty());
		// The seq init's id is sent, with store type CY.
		assertTrue(server.waitFor("\"KakaoID\":\"kakao11\"", 10).contains("\"StoreType\":\"CY\""));

		inApp.IAP_Init_Zalvovan_UserTypeIdx(7, 2, 2, "user", "tinymutants", "1.0", server.url("/regist"), server.url("/verify"), server.url("/consume"), "salt");
		StoreIAP.payNext();
		Engine.calls.clear();
		inApp.IAP_Purcahse_Zalvovan_UserTypeIdx("gem", "{}", true);
		await(() -> !Engine.calls("nativeBpZalvovanSCallback(14, null)").isEmpty());
		// After the idx init the store type is FET, and a true gift flag is sent as Y.
		assertTrue(server.waitFor("\"StoreType\":\"FET\"", 10).contains("\"GiftFlag\":\"Y\""));
	}
}
