/*
 * Checks the Mobage bridge in two ways: MainActivity hands its lifecycle on to Mobage, and engine
 * requests come back as nativeBpMobage callbacks. MobageServer keeps the player, the friends, the
 * open dialog and a log of calls. setUp resets it, gives the player a grade of 2 and a balance of
 * 120, launches the activity and initializes through the bridge. heard() reduces each system
 * callback to its code and keeps every other callback whole, removing both kinds from the engine's
 * record.
 */
package com.GalroRen.JNI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.DalreTo.MainActivity.MainActivity;
import com.mobage.android.MobageServer;
import com.mobage.android.social.common.RemoteNotification;
import com.ralnomex.tmus.Host;

import engine.Engine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class JNI_MOBAGETest {
	/**
	 * The controller is kept so that a test can drive further lifecycle steps on the same
	 * activity.
	 */
	private ActivityController<MainActivity> mobage;

	@Before
	public void setUp() {
		MobageServer.reset();
		MobageServer.setPlayer("p1", "Kai", 2, 120);
		mobage = Host.launch().create().start().resume();
		call("BpMobage_Initialize", 3, 0, "key", "secret", "app");
	}

	private static void call(String method, Object... args) {
		Engine.call(JNI_MOBAGE.class, method, args);
		// Idles after every call so that callbacks posted to the main looper are recorded before
		// heard() runs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the engine heard from Mobage since the last look; system callbacks as their code. */
	private static List<String> heard() {
		List<String> heard = new ArrayList<String>();
		synchronized (Engine.calls) {
			for (String call : new ArrayList<String>(Engine.calls)) {
				if (call.startsWith("nativeBpMobage")) {
					// 29 is the length of the prefix, so "nativeBpMobageSystemCallback(8, false,
					// 120)" becomes "8".
					heard.add(call.startsWith("nativeBpMobageSystemCallback(") ? call.substring(29, call.indexOf(',')) : call);
					Engine.calls.remove(call);
				}
			}
		}
		return heard;
	}

	@Test
	public void activityHandsItsLifeToMobage() {
		assertEquals(List.of("initialize KR SANDBOX MOBAGE_CONSUMER_KEY MOBAGE_CONSUMER_SECRET MOBAGE_APP_ID", "onCreate", "addPlatformListener", "onStart", "onResume"), MobageServer.calls);
		mobage.pause().stop().restart();
		mobage.newIntent(new Intent().putExtra("message", "again"));
		RemoteNotification.receive(mobage.get(), new Intent().putExtra("message", "gift"));
		mobage.destroy();
		// subList(5, 12) skips the five launch entries. A restart adds the platform listener again
		// before onStart, the new intent logs nothing, and the notification is logged with its
		// message.
		assertEquals(List.of("onPause", "onStop", "onRestart", "addPlatformListener", "onStart", "notification gift", "onDestroy"), MobageServer.calls.subList(5, 12));
	}

	@Test
	public void loginLogoutAndTheUser() {
		MobageServer.failNextLogin("cancel");
		call("BpMobage_RequestLogin");
		call("BpMobage_RequestLogin");
		call("BpMobage_UserInfoUpdate");
		// The cancelled login answers 1 and the next one answers 0. UserInfoUpdate delivers the
		// player and then 4. Login also turns remote notifications on.
		assertEquals(List.of("1", "0", "nativeBpMobageUserInfo_Get(p1, Kai, http://mobage/p1, 2)", "4"), heard());
		assertTrue(MobageServer.calls.contains("remoteNotifications true"));
		call("BpMobage_Logout");
		call("BpMobage_UserInfoUpdate");
		// Logout answers 2, and after it UserInfoUpdate answers 5 with no user.
		assertEquals(List.of("2", "5"), heard());
	}

	@Test
	public void friendsComeInPagesOf99() throws Exception {
		// 198 friends fill two pages of 99, yet the engine gets a single callback that holds all
		// of them, in order up to f197.
		for (int i = 0; i < 198; i++) {
			MobageServer.addFriend("f" + i, "friend" + i);
		}
		call("BpMobage_RequestLogin");
		call("BpMobage_UserInfoUpdate");
		heard();
		call("BpMobage_Friends_Update");
		List<String> heard = heard();
		assertEquals(1, heard.size());
		JSONObject friends = new JSONObject(heard.get(0).substring("nativeBpMobageFriend_Get(".length(), heard.get(0).length() - 1));
		assertEquals(198, friends.getJSONArray("data").length());
		assertEquals("f197", friends.getJSONArray("data").getJSONObject(197).getString("uid"));
	}

	@Test
	public void dialogsOpenAndCloseOneAtATime() {
		call("BpMobage_RequestLogin");
		heard();
		call("BpMobage_UpgradeUserGrade", 1);
		call("BpMobage_OpenUserProfile", "p2");
		call("BpMboage_AuthorizeToken", "temp");
		// While the upgrade dialog is open, the profile and token requests get no answer, so only
		// one code arrives.
		assertEquals(List.of("14"), heard());
		MobageServer.dismissDialog();
		for (String dialog : new String[] { "BpMobage_ShowBankUI", "BpMobage_ShowCommunityUI" }) {
			call(dialog);
			MobageServer.dismissDialog();
		}
		call("BpMobage_ShareMessage", "come play", "Tiny", "http://pic");
		MobageServer.dismissDialog();
		call("BpMobage_OpenInviteService");
		MobageServer.sendInvites("f1", "f2");
		MobageServer.dismissDialog();
		// Each later show and dismissal adds one of two codes in turn. Dismissing the invite
		// dialog also hands the chosen friends to the engine as JSON.
		assertEquals(List.of("15", "14", "15", "14", "15", "14", "15", "14", "nativeBpMobageFriendsInvited_Get({\"data\":[{\"uid\":\"f1\"},{\"uid\":\"f2\"}]})"), heard());
	}

	@Test
	public void balancePurchaseAndToken() {
		call("BpMobage_MobaCoinBalance_Update");
		call("BpMobage_RequestLogin");
		call("BpMobage_MobaCoinBalance_Update");
		// Before login the balance request answers 9. After login it answers 8 with the balance of
		// 120.
		assertTrue(Engine.calls.contains("nativeBpMobageSystemCallback(8, false, 120)"));
		call("BpMobage_PurchaseItem", "gem", 2);
		MobageServer.payNext();
		call("BpMobage_PurchaseItem", "gem", 2);
		// A purchase with no payment answers 11. After payNext, the purchase returns transaction
		// tx1 and then 10, and the log shows tx1 created for 2 gems, opened and closed.
		assertEquals(List.of("9", "0", "8", "11", "nativeBpMobagePurhcaseResult_Get(tx1)", "10"), heard());
		assertTrue(MobageServer.calls.containsAll(List.of("create tx1 gem x2", "open tx1", "close tx1")));

		call("BpMboage_AuthorizeToken", "temp");
		// The expected token is built the same way as the result, as the hex hashCode of
		// "p1:temp", and it is followed by code 16.
		assertEquals(List.of("nativeBpMobageAuthorizeTokenResult_Get(" + Integer.toHexString("p1:temp".hashCode()) + ")", "16"), heard());
		call("BpMobage_HideSplashScreen");
		assertTrue(MobageServer.calls.contains("hideSplashScreen"));
	}
}
