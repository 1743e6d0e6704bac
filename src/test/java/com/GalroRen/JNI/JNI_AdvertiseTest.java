/*
 * Drives the ad and tracking bridges through Engine.call, the way the engine reaches them, and
 * checks two records: each SDK's static call list and the native callbacks Engine records. Every
 * test launches MainActivity with module flags as extras on the launch intent. Those flags decide
 * which SDKs start and where activity results are sent. PlayHaven placements answer through the
 * activity's result path with BpPlayHaven.PLAYHAVEN_REQUEST_CODE, and dismissPlacement acts as the
 * placement screen the user closes.
 */
package com.GalroRen.JNI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.GrowMobile.BpGrowMobile;
import com.GalroRen.GrowMobile.GrowMobileSDK;
import com.GalroRen.PlayHaven.BpPlayHaven;
import com.flurry.android.FlurryAgent;
import com.igaworks.adpopcorn.interfaces.AdPOPcornLauncher;
import com.playhaven.android.PlayHaven;
import com.playhaven.android.data.Purchase;
import com.playhaven.android.view.FullScreen;
import com.playhaven.android.view.PlayHavenView;
import com.ralnomex.tmus.Host;

import engine.Engine;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Ads and tracking, reached the way the engine reaches them, and the activity results they get.
 */
@RunWith(RobolectricTestRunner.class)
public class JNI_AdvertiseTest {
	@Before
	public void setUp() {
		// These lists are static and outlive a single test, so they are emptied here; otherwise
		// the exact-list assertions would also see calls made by earlier tests.
		PlayHaven.calls.clear();
		AdPOPcornLauncher.calls.clear();
		GrowMobileSDK.calls.clear();
		FlurryAgent.calls.clear();
	}

	/**
	 * Builds on Host.launch()'s intent and adds only the two flags. It then runs create, start and
	 * resume so that anything the flags switch on at launch has happened before the test acts.
	 */
	private static ActivityController<MainActivity> launch(boolean playHaven, boolean flurry) {
		Intent intent = Host.launch().getIntent().putExtra("PlayHaven_Module", playHaven).putExtra("Flurry_Module", flurry);
		return Robolectric.buildActivity(MainActivity.class, intent).create().start().resume();
	}

	/** The user dismisses the placement the game showed; its answer comes back to the game. */
	private static void dismissPlacement(MainActivity activity, PlayHavenView.DismissType type, String sku) {
		// This takes the newest activity started for a result, so callers must idle the main
		// looper after the show request; otherwise the placement has not been started yet.
		ShadowActivity.IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(BpPlayHaven.PLAYHAVEN_REQUEST_CODE, shown.requestCode);
		// Checks that the placement intent resolves to a declared activity, so the system could
		// open it.
		assertNotNull(activity.getPackageManager().resolveActivity(shown.intent, 0));
		// The placement screen is built from the exact intent the game sent, so it reads the same
		// placement data.
		FullScreen placement = Robolectric.buildActivity(FullScreen.class, shown.intent).create().get();
		ArrayList<Purchase> purchases = new ArrayList<Purchase>();
		Purchase purchase = new Purchase();
		purchase.setSKU(sku);
		purchases.add(purchase);
		placement.dismiss(type, purchases);
		// The placement's own result code and data are handed back to MainActivity as if it had
		// finished, which is the path that produces the game's callback.
		shadowOf(activity).receiveResult(shown.intent, shadowOf(placement).getResultCode(), shadowOf(placement).getResultIntent());
	}

	@Test
	public void playHavenPlacementsPurchasesAndTracking() {
		MainActivity activity = launch(true, false).get();
		BpPlayHaven.GetInstance().Initialize();
		// Initialize must configure before it opens; the list fixes both the order and the token,
		// secret and sender values.
		assertEquals(List.of("configure PLAYHAVEN_TOKEN PLAYHAVEN_SECRET GCM_SENDER_ID", "open"), PlayHaven.calls);
		Intent registration;
		// Other services can be started before the push registration, so they are skipped until
		// the REGISTER intent turns up.
		do {
			registration = shadowOf(activity.getApplication()).getNextStartedService();
		} while (!"com.google.android.c2dm.intent.REGISTER".equals(registration.getAction()));
		assertEquals("GCM_SENDER_ID", registration.getStringExtra("sender"));

		Engine.call(JNI_Advertise.class, "BpPlayHaven_ShowPlacement", "more_games");
		shadowOf(Looper.getMainLooper()).idle();
		dismissPlacement(activity, PlayHavenView.DismissType.BackButton, "gem");
		Engine.call(JNI_Advertise.class, "BpPlayHaven_ShowPlacement", "store");
		shadowOf(Looper.getMainLooper()).idle();
		dismissPlacement(activity, PlayHavenView.DismissType.Purchase, "gem");
		// The back-button dismissal of "more_games" reaches the engine with nothing, and only the
		// purchase dismissal of "store" gives a callback, so exactly one is expected, carrying the
		// "gem" SKU from the purchase list.
		assertEquals(List.of("nativeBpPlayHavenSystemCallback(0, false, gem)"), Engine.calls("nativeBpPlayHaven"));

		Engine.call(JNI_Advertise.class, "BpPlayHaven_IAPTracking", "gem", "1.99", 2);
		shadowOf(Looper.getMainLooper()).idle();
		// The entry is at index 2 because configure and open take 0 and 1; the price string and
		// quantity 2 pass through unchanged.
		assertEquals("purchase gem 1.99 Google 2 Bought", PlayHaven.calls.get(2));
	}

	@Test
	public void activityResultsAreRoutedByModule() {
		// PlayHaven off: its request code goes to Facebook and Zalvovan instead
		MainActivity activity = launch(false, false).get();
		// The result data carries a purchase dismissal, which would produce a PlayHaven callback
		// if it were routed there; the empty list shows it was not.
		Intent dismissed = new Intent().putExtra("dismissType", PlayHavenView.DismissType.Purchase);
		Intent placement = new Intent("placement");
		activity.startActivityForResult(placement, BpPlayHaven.PLAYHAVEN_REQUEST_CODE);
		shadowOf(activity).receiveResult(placement, Activity.RESULT_OK, dismissed);
		assertTrue(Engine.calls("nativeBpPlayHaven").isEmpty());

		// Play Games on: its sign-in answer goes there
		Intent signIn = new Intent("sign-in");
		// 9001 is the request code of the Play Games sign-in screen, and a cancel reaches the
		// engine as one callback with code 1 and false.
		activity.startActivityForResult(signIn, 9001);
		shadowOf(activity).receiveResult(signIn, Activity.RESULT_CANCELED, null);
		assertEquals(1, Engine.calls("nativeBpGooglePlayServiceSystemCallback(1, false").size());
	}

	@Test
	public void adPopcornOfferwallClosesToTheEngine() {
		launch(false, false);
		Engine.call(JNI_Advertise.class, "BpAdPOPCorn_Initialize");
		Engine.call(JNI_Advertise.class, "BpAdPOPCorn_SetAdPOPCornOption", "user7", "google", true, false);
		Engine.call(JNI_Advertise.class, "BpAdPOPCorn_ShowOffwall");
		shadowOf(Looper.getMainLooper()).idle();
		// The options are logged in the order they were set, and opening the offerwall comes last.
		assertEquals(List.of("init", "listener", "usn user7", "marketPlace google", "bridgeDialogPage true", "sensorLandscape false", "openOfferWall"), AdPOPcornLauncher.calls);
		assertTrue(Engine.calls("nativeBpAdPOPCorn").isEmpty());
		// Only closing the offerwall produces the engine callback, with code 0 and a null message.
		AdPOPcornLauncher.closeOfferWall();
		assertEquals(List.of("nativeBpAdPOPCornSystemCallback(0, false, null)"), Engine.calls("nativeBpAdPOPCorn"));
	}

	@Test
	public void growMobileAndFlurryFollowTheActivity() {
		ActivityController<MainActivity> main = launch(false, true);
		Engine.call(BpGrowMobile.class, "BpGrowMobile_ReportAction", "stage", "3");
		Engine.call(BpGrowMobile.class, "BpGrowMobile_ReportInAppPurchase", "USD", "1.99");
		shadowOf(Looper.getMainLooper()).idle();
		// The first two entries come from the launch alone, before either report, and then each
		// report logs its arguments in the order given.
		assertEquals(List.of("initialize GROWMOBILE_APP_KEY GROWMOBILE_APP_SECRET", "reportOpen", "reportAction stage 3", "reportInAppPurchase USD 1.99"), GrowMobileSDK.calls);

		assertEquals(List.of("onStartSession FLURRY_APP_ID"), FlurryAgent.calls);
		// Stopping the activity ends the Flurry session that starting it opened.
		main.pause().stop();
		assertEquals(List.of("onStartSession FLURRY_APP_ID", "onEndSession"), FlurryAgent.calls);
		launch(false, false).pause().stop();
		// A second activity launched with Flurry off neither starts nor ends a session, so the
		// list stays at two entries.
		assertFalse(FlurryAgent.calls.size() > 2);
	}
}
