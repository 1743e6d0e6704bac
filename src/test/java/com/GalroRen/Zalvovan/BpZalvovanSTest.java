/*
 * Robolectric tests for BpZalvovanS, the singleton the engine uses for platform init, sign-in,
 * user and friend data, messages, banners and the close dialog. Each call answers asynchronously
 * through nativeBpZalvovanSCallback with an event code and a payload. The answer helper waits for
 * the next call with a given code and removes it from Engine.calls, so later waits only see newer
 * ones. Platform and settings stubs are reset before each test, and a LocalServer serves logs and
 * banners. putSettings, answer, find and PNG are shared with the other Zalvovan tests.
 */
package com.GalroRen.Zalvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.DalreTo.MainActivity.MainActivity;
import com.ralnomex.tmus.Host;
import com.ralnomex.tmus.LocalServer;

import engine.Engine;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.zalvovan.m.banner.layout.BannerLayoutBottom;
import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.stub.PlatformServer;
import net.zalvovan.m.stub.SettingsServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BpZalvovanSTest {
	/**
	 * A PNG image that the banner tests serve as the banner's picture.
	 */
	public static final byte[] PNG = java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

	private LocalServer server;
	private BpZalvovanS zalvovan;

	/**
	 * The settings service holds the game's platform settings, pointing its logs and banners at
	 * the local server.
	 */
	public static void putSettings(LocalServer server) {
		Map<String, String> settings = new HashMap<String, String>();
		settings.put("game_log_url", server.url("/log"));
		settings.put("banner_url", server.url("/banners"));
		// Init fails until settings are stored here, and the URLs send the start log and banner
		// requests to the local server.
		SettingsServer.put("platform", "real", settings);
	}

	/**
	 * The engine's answer to the next event of that code, after the ones already seen.
	 */
	public static String answer(int event) throws InterruptedException {
		String prefix = "nativeBpZalvovanSCallback(" + event + ", ";
		// The wait matches on the prefix, so it is satisfied by any call of that event not yet
		// removed.
		assertTrue("no " + prefix, Engine.waitFor(prefix, 5000));
		// Engine.calls is scanned under its own lock, and returning right after remove keeps the
		// iteration from continuing past the change.
		synchronized (Engine.calls) {
			for (String call : Engine.calls) {
				if (call.startsWith(prefix)) {
					Engine.calls.remove(call);
					// The payload is the text between the prefix and the closing parenthesis; a
					// callback without one yields the text null, as the Init checks expect.
					return call.substring(prefix.length(), call.length() - 1);
				}
			}
		}
		// Reached only if a matching call vanished between the wait and the scan.
		return null;
	}

	@Before
	public void setUp() throws Exception {
		server = new LocalServer();
		PlatformServer.reset();
		SettingsServer.reset();
		Host.launch().create().start().resume();
		zalvovan = BpZalvovanS.GetInstance();
	}

	@After
	public void tearDown() {
		server.close();
	}

	@Test
	public void initNeedsTheGamesSettingsAndLogsTheStart() throws Exception {
		zalvovan.Init();
		// With no settings stored, Init reports failure, not success.
		assertEquals("null", answer(BpZalvovanS.BpZalvovanSEvent_Init_Fail));

		putSettings(server);
		zalvovan.Init();
		assertEquals("null", answer(BpZalvovanS.BpZalvovanSEvent_Init_Success));
		assertEquals("tinymutants", zalvovan.GetGameCode());
		String log = server.waitFor("POST /log", 5000);
		// The start log is posted URL-encoded; %22I_LogId%22%3A3 is the encoded form of
		// "I_LogId":3.
		assertTrue(log, log.contains("service=platform") && log.contains("%22I_LogId%22%3A3"));
	}

	@Test
	public void logInFallsBackFromPersistedToInteractiveSignIn() throws Exception {
		putSettings(server);
		zalvovan.Init();
		answer(BpZalvovanS.BpZalvovanSEvent_Init_Success);

		// no earlier sign-in on this device: the interactive one
		zalvovan.LogIn(BpZalvovanS.eBPNETMARBLES_Login_Type_Normal);
		// Success carries a JSON payload with the user's cn and the same token the platform keeps.
		JSONObject login = new JSONObject(answer(BpZalvovanS.BpZalvovanSEvent_Login_Success));
		String cn = login.getString("cn");
		assertEquals(MobilePlatform.getUserToken(), login.getString("userToken"));

		// the next run signs the same user in again without asking
		Host.launch().create();
		// After a new launch, sign-in reuses the account persisted by the first one and must yield
		// the same cn.
		BpZalvovanS.GetInstance().LogIn(BpZalvovanS.eBPNETMARBLES_Login_Type_Normal);
		assertEquals(cn, new JSONObject(answer(BpZalvovanS.BpZalvovanSEvent_Login_Success)).getString("cn"));

		BpZalvovanS.GetInstance().LogOut();
		answer(BpZalvovanS.BpZalvovanSEvent_Logout_Success);
		// LogOut clears the platform's token.
		assertNull(MobilePlatform.getUserToken());

		// after sign-out: the user's cancel, then a refusal reported as the second failure
		PlatformServer.answerNextSignIn(PlatformServer.CANCELED);
		// The stub makes the next sign-in report a cancel, and the one after it a refusal.
		BpZalvovanS.GetInstance().LogIn(BpZalvovanS.eBPNETMARBLES_Login_Type_Normal);
		answer(BpZalvovanS.BpZalvovanSEvent_Login_Cancel);
		PlatformServer.answerNextSignIn(PlatformServer.REFUSED);
		BpZalvovanS.GetInstance().LogIn(BpZalvovanS.eBPNETMARBLES_Login_Type_Normal);
		answer(BpZalvovanS.BpZalvovanSEvent_Login_Fail);

		// Facebook is another channel, so another user
		BpZalvovanS.GetInstance().LogIn(BpZalvovanS.eBPNETMARBLES_Login_Type_Facebook);
		// A Facebook sign-in gets a cn of its own, different from the normal one.
		assertTrue(!cn.equals(new JSONObject(answer(BpZalvovanS.BpZalvovanSEvent_Login_Success)).getString("cn")));
	}

	@Test
	public void userFriendsAndTalk() throws Exception {
		zalvovan.Get_User_Info();
		// Before Init and sign-in, user info can only fail.
		answer(BpZalvovanS.BpZalvovanSEvent_UserInfoGet_Fail);

		putSettings(server);
		zalvovan.Init();
		zalvovan.LogIn(BpZalvovanS.eBPNETMARBLES_Login_Type_Normal);
		String cn = new JSONObject(answer(BpZalvovanS.BpZalvovanSEvent_Login_Success)).getString("cn");
		// addBuddy links a new user named Mia to the signed-in cn and returns the new user's cn.
		String buddy = PlatformServer.addBuddy(cn, "Mia");

		zalvovan.Get_User_Info();
		assertEquals(cn, new JSONObject(answer(BpZalvovanS.BpZalvovanSEvent_UserInfoGet_Success)).getString("cn"));
		zalvovan.Get_Friend_Info();
		JSONObject friend = new JSONObject(answer(BpZalvovanS.BpZalvovanSEvent_FriendInfo_Success)).getJSONArray("users").getJSONObject(0);
		assertEquals(buddy, friend.getString("cn"));
		assertEquals("Mia", friend.getString("nickname"));

		zalvovan.SendTalk(buddy, "hello");
		answer(BpZalvovanS.BpZalvovanSEvent_SendTalk_Success);
		// The stub records each message as sender>receiver: text.
		assertEquals(Collections.singletonList(cn + ">" + buddy + ": hello"), PlatformServer.messages);
		// A cn with no link to the user is refused.
		zalvovan.SendTalk("CN-stranger", "hello");
		answer(BpZalvovanS.BpZalvovanSEvent_SendTalk_Fail);

		// Destroy also clears the platform token.
		zalvovan.Destroy();
		assertNull(MobilePlatform.getUserToken());
	}

	@Test
	public void loadBannerShowsItWithLocationAndSkinAndRemoveBannerTakesItAway() throws Exception {
		putSettings(server);
		server.answer("/banners", 200, "[{\"probability\":3,\"horizontalPartBannerUrl\":\"" + server.url("/b.png") + "\",\"linkUrl\":\"http://example.com\"}]");
		server.answer("/b.png", 200, PNG);
		zalvovan.Init();

		zalvovan.LoadBanner(BpZalvovanS.BPNMLOCATIONTYPE_BOTTOM_PORTRAIT, BpZalvovanS.BPNMSKIN_BLACK);
		BannerLayoutBottom banner = null;
		// Banner loading is asynchronous: this polls for up to five seconds, idling the looper on
		// each pass.
		for (int i = 0; i < 500 && banner == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			banner = find(MainActivity.GetInstance().getWindow().getDecorView(), BannerLayoutBottom.class);
		}
		assertNotNull(banner);
		// BPNMSKIN_BLACK gives the banner an opaque black background.
		assertEquals(0xFF000000, ((ColorDrawable) banner.getBackground()).getColor());

		zalvovan.RemoveBanner();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(find(MainActivity.GetInstance().getWindow().getDecorView(), BannerLayoutBottom.class));
	}

	public static <T> T find(View view, Class<T> type) {
		// Depth-first search of the view tree that returns the first view of the type, the root
		// included, or null.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void closeGameAsksWithTheConfirmButton() {
		// The dialog shows the given title and message, with OK as its positive button.
		zalvovan.closeGame("Maintenance", "Back soon", false);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Maintenance", shadowOf(dialog).getTitle());
		assertEquals("Back soon", shadowOf(dialog).getMessage());
		assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
	}
}
