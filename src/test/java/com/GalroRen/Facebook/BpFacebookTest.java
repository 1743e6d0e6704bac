/*
 * Runs BpFacebook against the FacebookServer fake behind a launched activity. It reads the
 * engine's Facebook callbacks through events(), which idles the main looper and takes the matching
 * calls out of Engine.calls, so each check sees only new ones. The cases cover login with a cached
 * token, user data, pausing, feed posts, app requests and paged friend lists. After a failed call,
 * the next one must still be taken.
 */
package com.GalroRen.Facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralnomex.tmus.Host;

import com.facebook.FacebookServer;
import com.facebook.widget.WebDialog;

import engine.Engine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BpFacebookTest {
	private BpFacebook facebook;

	@Before
	public void setUp() throws Exception {
		// The fake server is reset and given user 7 before the launch, so each test starts with no
		// session and no posts.
		FacebookServer.reset();
		FacebookServer.setUser(7, "Ann", "http://pic/7");
		Host.launch().create().start().resume();
		facebook = BpFacebook.getInstance();
		facebook.Initialize();
	}

	/** The engine's Facebook events since the last look, as "event status". */
	private static List<String> events() {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> events = new ArrayList<String>();
		synchronized (Engine.calls) {
			// A copy is walked, so removing from Engine.calls does not disturb the loop, and the
			// loop holds the list's lock meanwhile.
			for (String call : new ArrayList<String>(Engine.calls)) {
				if (call.startsWith("nativeBpFacebook") || call.startsWith("nativeFacebook")) {
					// The 31 characters of "nativeBpFacebookSystemCallback(" and the closing
					// parenthesis are cut, so "nativeBpFacebookSystemCallback(1, true)" becomes
					// "1, true"; other calls stay whole.
					events.add(call.startsWith("nativeBpFacebookSystemCallback(") ? call.substring(31, call.length() - 1) : call);
					Engine.calls.remove(call);
				}
			}
		}
		return events;
	}

	private static WebDialog dialog() {
		// Idling first lets the dialog show before the latest one is taken.
		shadowOf(Looper.getMainLooper()).idle();
		return (WebDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void loginWithCachedTokenMyInfoAndLogout() throws Exception {
		// Initialize installs the app id once.
		assertEquals(List.of("FACEBOOK_APP_ID"), FacebookServer.installs);
		assertFalse(facebook.isLogin());
		facebook.LogIn();
		assertEquals(List.of("1, true"), events());

		// the next run restores the cached token
		Host.launch().create();
		facebook = BpFacebook.getInstance();
		facebook.Initialize();
		// A fresh launch and Initialize find the cached session without a new login.
		assertTrue(facebook.isLogin());
		facebook.LogIn();
		facebook.requestUserData();
		assertEquals(List.of("1, true", "nativeBpFacebookUserInfoGet(7, Ann, http://pic/7)"), events());
		// a reply without the user's name fails, and the next request is taken
		FacebookServer.setUser(7, null, "http://pic/7");
		facebook.requestUserData();
		// Both failures are reported, so the failed request left nothing pending.
		assertEquals(List.of("6, false"), events());
		facebook.requestUserData();
		assertEquals(List.of("6, false"), events());

		// while paused the session's changes don't reach the engine
		facebook.onPause();
		facebook.LogOut();
		// Nothing reaches the engine while paused.
		assertEquals(List.of(), events());
		facebook.onResume();
		facebook.requestUserData();
		assertEquals(List.of("6, false"), events());

		FacebookServer.refuseNextLogin();
		facebook.LogIn();
		// A refused login reports 2 with true.
		assertEquals(List.of("2, true"), events());
		facebook.LogIn();
		facebook.LogOut();
		assertEquals(List.of("1, true", "3, true"), events());
	}

	@Test
	public void postsGoThroughTheFeedDialogOneAtATime() throws Exception {
		facebook.LogIn();
		events();

		facebook.PostWall();
		WebDialog first = dialog();
		facebook.PostWallToFriend("9");
		// A second post while a dialog is open is answered at once with "10, true", and the first
		// post still completes.
		assertEquals(List.of("10, true"), events());
		first.submit();
		assertEquals(List.of("9, true"), events());

		facebook.PostWallToFriend("9");
		dialog().cancel();
		// Cancelling reports "10, false".
		assertEquals(List.of("10, false"), events());

		facebook.PostWallWithMessage("name", "caption", "description", "http://pic", "http://link");
		dialog().submit();
		facebook.PostWallToFriendWithMessage("name", "caption", "description", "http://pic", "http://link", "9");
		dialog().submit();
		assertEquals(List.of("9, true", "9, true"), events());
		// Posts are recorded only when submitted: index 0 is the first wall post, 1 and 2 are the
		// two with messages, and the cancelled one is absent.
		assertEquals("http://link", FacebookServer.posts.get(1).getString("link"));
		assertEquals("9", FacebookServer.posts.get(2).getString("to"));
	}

	@Test
	public void requestsCountTheirRecipients() throws Exception {
		facebook.LogIn();
		events();
		facebook.Request_Msg_Set("Help", "Send me a life");
		facebook.Request_ToFriends("1,2,3");
		dialog().submit();
		assertEquals(List.of("11, false"), events());
		// "1,2,3" counts as three friends.
		assertEquals(3, facebook.LastRequestFriendNumber_Get());
		assertEquals("Send me a life", FacebookServer.requests.get(0).getString("message"));

		facebook.Request_ToFriend("4");
		dialog().cancel();
		assertEquals(List.of("12, false"), events());
		// A cancelled request resets the count to 0.
		assertEquals(0, facebook.LastRequestFriendNumber_Get());

		// with the session closed a request fails, and the next is taken
		facebook.LogOut();
		events();
		facebook.Request_ToFriend("4");
		facebook.Request_ToFriend("4");
		// Each request fails on its own, so one failure does not block the next.
		assertEquals(List.of("12, false", "12, false"), events());
	}

	@Test
	public void friendsArePagedUntilAPageUnder900() throws Exception {
		// 1500 friends need two pages.
		for (int uid = 1; uid <= 1500; uid++) {
			FacebookServer.addFriend(uid, "friend" + uid);
		}
		facebook.LogIn();
		events();
		facebook.Friends_Update();
		// a second update while pages are still coming is not taken
		shadowOf(Looper.getMainLooper()).runOneTask();
		facebook.Friends_Update();
		List<String> events = events();
		assertEquals(1, events.size());
		JSONArray pages = new JSONArray(events.get(0).substring("nativeFacebookFriend_Get(".length(), events.get(0).length() - 1));
		assertEquals(2, pages.length());
		// 1000 and then 500: the 500-long page, under 900, ends the paging, and the second page
		// begins at uid 1001.
		assertEquals(1000, pages.getJSONArray(0).length());
		assertEquals(500, pages.getJSONArray(1).length());
		assertEquals(1001, pages.getJSONArray(1).getJSONObject(0).getLong("uid"));
	}
}
