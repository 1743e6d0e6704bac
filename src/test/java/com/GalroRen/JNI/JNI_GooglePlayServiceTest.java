/*
 * Exercises the Play Games bridge through Engine.call and reads its answers from the engine's
 * recorded nativeBpGooglePlayServiceSystemCallback calls, each reduced to "code, status, message".
 * setUp resets GamesServer and launches the activity. The launch signs in on its own, so the first
 * look returns "0, true, null". Achievements, scores and the show screens all need that signed-in
 * state; after logout they are refused with code 3.
 */
package com.GalroRen.JNI;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.DalreTo.MainActivity.MainActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.GamesServer;
import com.ralnomex.tmus.Host;

import engine.Engine;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class JNI_GooglePlayServiceTest {
	private MainActivity activity;

	@Before
	public void setUp() {
		GamesServer.reset();
		activity = Host.launch().create().start().resume().get();
	}

	/** The engine's Play Games answers since the last look, as "code, status, message". */
	private static List<String> answers() {
		// Idles first so answers posted to the main looper are included.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> answers = new ArrayList<String>();
		synchronized (Engine.calls) {
			for (String call : new ArrayList<String>(Engine.calls)) {
				if (call.startsWith("nativeBpGooglePlayServiceSystemCallback(")) {
					// 40 is the length of the prefix, so
					// "nativeBpGooglePlayServiceSystemCallback(4, true, first_win)" gives "4,
					// true, first_win".
					answers.add(call.substring(40, call.length() - 1));
					Engine.calls.remove(call);
				}
			}
		}
		return answers;
	}

	private static void call(String method, Object... args) {
		Engine.call(JNI_GooglePlayService.class, method, args);
	}

	@Test
	public void achievementsAndScoresAreKeptAndReported() {
		assertEquals(List.of("0, true, null"), answers());
		call("BpGooglePlayService_Achievement_Unlock", "first_win");
		call("BpGooglePlayService_Achievement_increment", "collector", 3);
		call("BpGooglePlayService_Achievement_increment", "collector", 4);
		call("BpGooglePlayService_Leaderboard_SubmitScore", "high", 100);
		call("BpGooglePlayService_Leaderboard_SubmitScore", "high", 50);
		// Every call answers with its own code, once per call, even when the same achievement or
		// board is sent again.
		assertEquals(List.of("4, true, first_win", "6, true, collector", "6, true, collector", "8, true, high", "8, true, high"), answers());

		call("BpGooglePlayService_Request_AchievementsInfo");
		call("BpGooglePlayService_Request_LeaderboardsInfo");
		// The increments add up, 3 + 4 = 7 steps. The board keeps 100 even though 50 was submitted
		// later.
		assertEquals(List.of("10, true, [{\"id\":\"first_win\",\"state\":0,\"steps\":0},{\"id\":\"collector\",\"state\":1,\"steps\":7}]",
				"12, true, [{\"id\":\"high\",\"score\":100}]"), answers());

		call("BpGooglePlayService_Request_onShowAchievements");
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
		call("BpGooglePlayService_Request_onShowLeaderboards");
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void signedOutCallsAreRefusedAndSignInComesBackThroughTheScreen() {
		// Drains the answer to the sign-in made at launch.
		answers();
		call("BpGooglePlayService_Logout");
		call("BpGooglePlayService_Achievement_Unlock", "first_win");
		call("BpGooglePlayService_Request_onShowLeaderboards");
		// Logout answers code 2, and both calls made afterwards answer code 3 with the reason.
		assertEquals(List.of("2, true, null", "3, false, not signed in", "3, false, not signed in"), answers());

		// sign-in needs the player's answer on the sign-in screen: a cancel, then an OK
		GamesServer.failNextSignIn(ConnectionResult.SIGN_IN_REQUIRED);
		call("BpGooglePlayService_RequestLogin");
		ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(9001, screen.requestCode);
		shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
		// The cancel reaches the engine as code 1, with the result code RESULT_CANCELED (0) in the
		// message.
		assertEquals(List.of("1, false, canceled 0"), answers());

		GamesServer.failNextSignIn(ConnectionResult.SIGN_IN_REQUIRED);
		call("BpGooglePlayService_RequestLogin");
		screen = shadowOf(activity).getNextStartedActivityForResult();
		// An OK from the screen completes the sign-in, which then answers like the one at launch.
		shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, null);
		assertEquals(List.of("0, true, null"), answers());
	}
}
