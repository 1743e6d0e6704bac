/*
 * Each test drives JNI_ZalvovanModule's static methods through Engine.call, as the engine would,
 * against a MainActivity whose settings point at a LocalServer and whose BpZalvovanS has already
 * reported Init success. Results are read from the view tree, from dialogs, from the security
 * stub's call list and from server requests. MarblePop results come from the event codes that the
 * marblePop helper pulls out of the recorded callbacks. Settings and notice stubs are reset first,
 * and the server closes after every test.
 */
package com.GalroRen.Zalvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import com.GalroRen.JNI.JNI_ZalvovanModule;
import com.ralnomex.tmus.Host;
import com.ralnomex.tmus.LocalServer;
import com.ralnomex.tmus.R;

import engine.Engine;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.banner.layout.BannerLayoutTop;
import net.zalvovan.m.platform.api.Popup;
import net.zalvovan.m.stub.NoticeServer;
import net.zalvovan.m.stub.SettingsServer;

import nmss.app.NmssMid;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.DalreTo.MainActivity.MainActivity;

/**
 * The JNI_ZalvovanModule calls the engine makes: banner, MarblePop, security and game logs.
 */
@RunWith(RobolectricTestRunner.class)
public class ZalvovanModuleTest {
	private LocalServer server;
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() throws Exception {
		server = new LocalServer();
		SettingsServer.reset();
		NoticeServer.reset();
		BpZalvovanSTest.putSettings(server);
		main = Host.launch().create().start().resume();
		BpZalvovanS.GetInstance().Init();
		// Consumes the Init success so that later waits cannot match it; every test starts from an
		// initialized platform.
		BpZalvovanSTest.answer(BpZalvovanS.BpZalvovanSEvent_Init_Success);
	}

	@After
	public void tearDown() {
		server.close();
	}

	private static List<String> marblePop() {
		// Idles first so callbacks posted to the main looper are recorded. Unlike answer it
		// removes nothing, so each result lists every code so far, in order.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> calls = new ArrayList<String>();
		synchronized (Engine.calls) {
			for (String call : Engine.calls) {
				if (call.startsWith("nativeBpMarblePopSystemCallback")) {
					// Keeps the text between the opening parenthesis and the first comma, which is
					// the event code; a call beginning "(2, ..." gives "2".
					calls.add(call.substring(call.indexOf('(') + 1, call.indexOf(',')));
				}
			}
		}
		return calls;
	}

	@Test
	public void bannerIsCreatedBeforeAndAfterItIsReadyAndRemoved() throws Exception {
		server.answer("/banners", 200, "[{\"probability\":1,\"horizontalPartBannerUrl\":\"" + server.url("/b.png") + "\",\"linkUrl\":\"http://example.com\"}]");
		server.answer("/b.png", 200, BpZalvovanSTest.PNG);
		BpZalvovanBanner.GetInstance().Initialize();
		// asked before the banner is ready: kept, and shown once it is
		Engine.call(JNI_ZalvovanModule.class, "BpZalvovanBanner_CreateBanner", "market", 0, 0);
		BannerLayoutTop banner = null;
		for (int i = 0; i < 500 && banner == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			banner = BpZalvovanSTest.find(main.get().getWindow().getDecorView(), BannerLayoutTop.class);
		}
		assertNotNull(banner);

		Engine.call(JNI_ZalvovanModule.class, "BpZalvovanBanner_RemoveBanner");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(BpZalvovanSTest.find(main.get().getWindow().getDecorView(), BannerLayoutTop.class));

		// a rotation it does not know keeps the banner where it was
		Engine.call(JNI_ZalvovanModule.class, "BpZalvovanBanner_CreateBanner", "market", 7, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(BpZalvovanSTest.find(main.get().getWindow().getDecorView(), BannerLayoutTop.class));
	}

	@Test
	public void noticeWaitsForThePopupAndOnlyOneRequestIsPending() {
		NoticeServer.addNotice("tinymutants", Popup.INTRO, "<p>Event!</p>");
		Engine.call(JNI_ZalvovanModule.class, "BpMarblePop_CreateNoticeView", "Notice", "market", "ko", "key", "desc");
		// the popup is not created yet: this second request is dropped
		Engine.call(JNI_ZalvovanModule.class, "BpMarblePop_CreatePopupView", 0, true, "market", "event", "view", "tags");
		// Only the notice's open code is recorded; the popup request made while the notice was
		// open produced nothing.
		assertEquals(List.of(String.valueOf(BpMarblePop.BpMarblePopEvent_Notice_Open)), marblePop());

		ShadowDialog.getLatestDialog().dismiss();
		// Dismissing the notice adds 2 and then 0.
		assertEquals(List.of("2", "0"), marblePop());

		// now created: the web view runs at once, and fails without a page for that location
		Engine.call(JNI_ZalvovanModule.class, "BpMarblePop_CreatePopupView", 0, true, "market", "event", "view", "tags");
		// With the popup now created, the request runs at once and fails, since no page is stored.
		assertEquals(List.of("2", "0", String.valueOf(BpMarblePop.BpMarblePopEvent_Popup_Fail)), marblePop());
		NoticeServer.putWebPage("tinymutants", Popup.GAME_MAIN, "http://127.0.0.1/event");
		// Once a GAME_MAIN page is stored, the same request records 5 and then Popup_Open.
		Engine.call(JNI_ZalvovanModule.class, "BpMarblePop_CreatePopupView", 0, true, "market", "event", "view", "tags");
		assertEquals(List.of("2", "0", "5", String.valueOf(BpMarblePop.BpMarblePopEvent_Popup_Open)), marblePop());
	}

	@Test
	public void exitViewShowsAndItsCancelClosesIt() {
		// The exit view is an AlertDialog with the RequestAppExit message.
		Engine.call(JNI_ZalvovanModule.class, "BpMarblePop_CreateExitView");
		shadowOf(Looper.getMainLooper()).idle();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		assertEquals(main.get().getString(R.string.RequestAppExit), shadowOf((AlertDialog) exit).getMessage());
		((AlertDialog) exit).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The negative button closes the dialog once the looper has run.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!exit.isShowing());
	}

	@Test
	public void securityInitializesOnceAndCertifiesOnlyThen() {
		NmssMid nmss = NmssMid.getInstObj();
		// Before the security module is initialized, no cert value is given.
		assertNull(Engine.call(JNI_ZalvovanModule.class, "BpZalvovanSecurity_GetCertValue", "token"));
		Engine.call(JNI_ZalvovanModule.class, "BpNetamrbleSecurity_Initialize", "user1");
		// The second initialize, with another user, is ignored: init user2 is never recorded.
		Engine.call(JNI_ZalvovanModule.class, "BpNetamrbleSecurity_Initialize", "user2");
		// A null token still yields null after initialization.
		assertNull(Engine.call(JNI_ZalvovanModule.class, "BpZalvovanSecurity_GetCertValue", (Object) null));
		assertEquals(nmss.getCertValue("token"), Engine.call(JNI_ZalvovanModule.class, "BpZalvovanSecurity_GetCertValue", "token"));
		Engine.call(JNI_ZalvovanModule.class, "BpZalvovanSecurity_DetectLogApkError", true, false);
		// Pausing the activity forwards onPause to the security object, which the call list below
		// checks.
		main.pause();
		assertTrue(nmss.calls.containsAll(List.of("init user1", "detectApkIntgError true false", "onPause")));
		assertTrue(!nmss.calls.contains("init user2"));
	}

	@Test
	public void gameLogIsSentWithItsIdsAndDescription() throws Exception {
		// This log has a null description, and the count below allows only one game log to arrive,
		// the one sent next.
		Engine.call(JNI_ZalvovanModule.class, "BpZalvovanSLog_SendLog", 7, 8, 9, null);
		Engine.call(JNI_ZalvovanModule.class, "BpZalvovanSLog_SendLog", 1, 2, 3, "{\"stage\":4}");
		shadowOf(Looper.getMainLooper()).idle();
		String log = URLDecoder.decode(server.waitFor("service=game", 5000), "UTF-8");
		assertTrue(log, log.contains("\"I_LogDes\":{\"stage\":4}") && log.contains("\"I_LogId\":1") && log.contains("\"I_LogDetailId\":2") && log.contains("\"I_PCSeq\":3"));
		// The pause leaves time for a late second log request to reach the server and be counted.
		Thread.sleep(200);
		int logs = 0;
		// Server threads add to requests, so it is read under its lock.
		synchronized (server.requests) {
			for (String request : server.requests) {
				logs += request.contains("service=game") ? 1 : 0;
			}
		}
		assertEquals(1, logs);
	}
}
