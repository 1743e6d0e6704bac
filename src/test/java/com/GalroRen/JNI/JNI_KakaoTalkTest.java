/*
 * Checks the KakaoTalk bridge by calling it through Engine.call and reading back the nativeBpKakao
 * callbacks the engine records. KakaoServer holds the account, the friends and the items sent.
 * setUp resets it to one user and one friend, launches the activity, initializes the bridge and
 * then drains what initialization produced, so each test starts with nothing heard. Account
 * callbacks carry an operation code, errors add a status, and open-API calls answer with an
 * OpenAPICallback code.
 */
package com.GalroRen.JNI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.DalreTo.MainActivity.MainActivity;
import com.kakao.api.KakaoServer;
import com.ralnomex.tmus.Host;

import engine.Engine;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JNI_KakaoTalkTest {
	@Before
	public void setUp() throws Exception {
		KakaoServer.reset();
		KakaoServer.setUser("k1", "Mina");
		KakaoServer.addFriend("k2", "Joon");
		Host.launch().create().start().resume();
		call("BpKakao_Initialize", "client", "secret", "kakao://oauth", null, null);
		heard();
	}

	/**
	 * Idles after every call so that callbacks posted to the main looper are recorded before
	 * heard() runs; the return value serves the IsValid checks.
	 */
	private static Object call(String method, Object... args) {
		Object result = Engine.call(JNI_KakaoTalk.class, method, args);
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}

	/** What the engine heard from Kakao since the last look, without the method's prefix. */
	private static List<String> heard() {
		List<String> heard = new ArrayList<String>();
		synchronized (Engine.calls) {
			for (String call : new ArrayList<String>(Engine.calls)) {
				if (call.startsWith("nativeBpKakao")) {
					// Only the prefix is removed, so "nativeBpKakaoCallback(0, null)" becomes
					// "Callback(0, null)".
					heard.add(call.substring("nativeBpKakao".length()));
					Engine.calls.remove(call);
				}
			}
		}
		return heard;
	}

	@Test
	public void callsBeforeLoginAreRefusedThenEachAccountCallAnswers() {
		assertEquals(false, call("BpKakao_Account_IsValid"));
		call("BpKakao_Account_GetUserInfo");
		// Before login, GetUserInfo is refused under operation 4 with status -401.
		assertEquals(List.of("ErrorCallback(4, -401, {\"status\":-401})"), heard());

		call("BpKakao_Account_LogIn");
		assertEquals(true, call("BpKakao_Account_IsValid"));
		call("BpKakao_Account_GetUserInfo");
		call("BpKakao_Friend_GetInfo");
		// Login, user info and friend info interleave their callbacks. Only the entries at indexes
		// 0 and 2 to 6 are pinned: the access token, then login 0, the user, 4, the friend, 5.
		List<String> heard = heard();
		assertEquals("Callback2(AccessToken, kakao-k1-1)", heard.get(0));
		assertEquals("Callback(0, null)", heard.get(2));
		assertTrue(heard.get(3).startsWith("Callback2(UserInfo, {\"user_id\":\"k1\",\"nickname\":\"Mina\""));
		assertEquals("Callback(4, null)", heard.get(4));
		assertTrue(heard.get(5).contains("\"user_id\":\"k2\""));
		assertEquals("Callback(5, null)", heard.get(6));

		call("BpKakao_Account_ClearToken");
		assertEquals(false, call("BpKakao_Account_IsValid"));
		call("BpKakao_Account_LogIn");
		call("BpKakao_Account_LogOut");
		call("BpKakao_Account_LogIn");
		call("BpKakao_Account_Unregister");
		heard = heard();
		// Keeping only plain callbacks gives ClearToken 3, login 0, logout 1, login 0, unregister
		// 2.
		assertEquals(List.of("Callback(3, null)", "Callback(0, null)", "Callback(1, null)", "Callback(0, null)", "Callback(2, null)"), heard.stream().filter(s -> s.startsWith("Callback(")).toList());

		// unregistered: the next login is refused
		call("BpKakao_Account_LogIn");
		// After unregistering, login is refused under operation 0 with status -400.
		assertEquals(List.of("ErrorCallback(0, -400, {\"status\":-400})"), heard());
	}

	@Test
	public void messagesStoriesAndLinks() {
		call("BpKakao_Account_LogIn");
		heard();
		call("BpKakao_Message_Send", "k2", "invite", "come play");
		call("BpKakao_Message_Send", "k9", "invite", "come play");
		call("BpKakao_PostStory", "app", "t1", "/img.png", "my score");
		call("BpKakao_Message_SendLinkImage", "k2", "image", "look", "t2", "icon", "/icon.png", "scheme");
		// Sending to the unknown friend k9 fails under operation 6 with -404 and records nothing,
		// so only three items are sent.
		assertEquals(List.of("Callback(6, null)", "ErrorCallback(6, -404, {\"status\":-404})", "Callback(7, null)", "Callback(8, null)"), heard());
		assertEquals(List.of("message k2 invite come play", "story t1 /img.png my score", "message k2 t2 look /icon.png"), KakaoServer.sent);

		KakaoServer.sent.clear();
		call("BpKaKaoOpenApi_TalkToURLSpend", "http://game", "join", "scheme");
		call("BpKaKaoOpenApi_TalkToDataSpend", "game://open", "join", "scheme");
		call("BpKaKaoOpenApi_StoryToURLSpend", "http://game", "join", "http://img", "scheme", "bundle");
		// With no bitmap this call answers 4 and sends nothing.
		call("BpKaKaoOpenApi_StroyToDataSpend");
		MainActivity.bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// With MainActivity.bitmap set, the same call answers 3 and sends an image story whose
		// path ends in kakaostory.png. That story is the fourth sent item, after the three URL and
		// data sends.
		call("BpKaKaoOpenApi_StroyToDataSpend");
		// The bitmap is static and is cleared here so it does not carry into later calls or tests.
		MainActivity.bitmap = null;
		KakaoServer.setKakaoTalkInstalled(false);
		// Once KakaoTalk is reported as not installed, this URL send answers 4 where it answered 0
		// before.
		call("BpKaKaoOpenApi_TalkToURLSpend", "http://game", "join", "scheme");
		assertEquals(List.of("OpenAPICallback(0)", "OpenAPICallback(1)", "OpenAPICallback(2)", "OpenAPICallback(4)", "OpenAPICallback(3)", "OpenAPICallback(4)"), heard());
		assertEquals(4, KakaoServer.sent.size());
		assertTrue(KakaoServer.sent.get(3).startsWith("story image ") && KakaoServer.sent.get(3).endsWith("kakaostory.png"));
	}
}
