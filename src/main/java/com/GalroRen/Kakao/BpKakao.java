/*
 * Bridges the engine and the Kakao SDK. Initialize builds the client from the app credentials and
 * saved tokens, then gives JNI_KakaoTalk two main-looper Handlers, so requests posted from any
 * thread run on the UI thread. The account handler maps each message code to a Kakao call and
 * reports the outcome through a Response. The OpenAPI handler opens KakaoLink or KakaoStory share
 * screens and always answers with one OpenAPI code, which is Fail when nothing opened. Message
 * payloads are String arrays whose positions follow the per-case comments.
 */
package com.GalroRen.Kakao;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.JNI_KakaoTalk;
import com.kakao.api.Kakao;
import com.kakao.api.KakaoLink;
import com.kakao.api.KakaoResponseHandler;
import com.kakao.api.StoryLink;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

/**
 * KakaoTalk for the engine. Initialize sets up the Kakao client and registers the two handlers
 * JNI_KakaoTalk posts to; each message code does its call, and the answer reaches the engine as
 * one of the result indices below (nativeBpKakaoCallback on success, nativeBpKakaoErrorCallback
 * with Kakao's status otherwise, data through nativeBpKakaoCallback2).
 */
public class BpKakao
{
	/**
	 * These result indices are sent as the first callback argument, so their numbers are shared
	 * with the engine.
	 */
	public static final int BpKakaoResult_Login			= 0;
	public static final int BpKakaoResult_Logout		= 1;
	public static final int BpKakaoResult_Unregister	= 2;
	public static final int BpKakaoResult_ClearToken	= 3;
	public static final int BpKakaoResult_UserInfo		= 4;
	public static final int BpKakaoResult_Friends		= 5;
	public static final int BpKakaoResult_Message		= 6;
	public static final int BpKakaoResult_Story			= 7;
	public static final int BpKakaoResult_LinkImage		= 8;

	/**
	 * These OpenAPI outcome codes differ from the message codes that select each case, e.g.
	 * message 16 leads to StoryToURL, which is 2.
	 */
	public static final int BpKakaoOpenAPI_TalkToURL	= 0;
	public static final int BpKakaoOpenAPI_TalkToData	= 1;
	public static final int BpKakaoOpenAPI_StoryToURL	= 2;
	public static final int BpKakaoOpenAPI_StoryToData	= 3;
	public static final int BpKakaoOpenAPI_Fail			= 4;

	private static BpKakao m_BpKakao = null;

	public static BpKakao GetInstance()
	{
		if (m_BpKakao == null)
		{
			m_BpKakao = new BpKakao();
		}
		return m_BpKakao;
	}

	/**
	 * Initialize must run before any message reaches the account handler, because every case there
	 * uses this client.
	 */
	private Kakao m_Kakao = null;

	public void Initialize(String clientID, String clientSecret, String redirectURL, String accessToken, String refreshToken)
	{
		m_Kakao = new Kakao(MainActivity.GetInstance(), clientID, clientSecret, redirectURL);
		// New tokens go to the engine, which hands them back here on the next run.
		m_Kakao.setTokenListener(new Kakao.KakaoTokenListener()
		{
			public void onSetTokens(String accessToken, String refreshToken)
			{
				JNI_KakaoTalk.nativeBpKakaoCallback2("AccessToken", accessToken);
				JNI_KakaoTalk.nativeBpKakaoCallback2("RefreshToken", refreshToken);
			}
		});
		m_Kakao.setTokens(accessToken, refreshToken);
		// The handlers are registered last, after the client exists, so no posted message finds
		// m_Kakao null.
		JNI_KakaoTalk.BpKakao_Handler_Set(m_KakaoHandler);
		JNI_KakaoTalk.BpKakaoOpenApi_Handler_Set(m_OpenApiHandler);
	}

	public boolean Account_IsValid()
	{
		// Returns false before Initialize, and also when the client holds no tokens.
		return m_Kakao != null && m_Kakao.hasTokens();
	}

	/**
	 * Reports the call's answer under its result index; dataKey names the data sent before success.
	 */
	private KakaoResponseHandler Response(final int resultIndex, final String dataKey)
	{
		// Each call gets its own handler bound to the activity and carrying its result index.
		return new KakaoResponseHandler(MainActivity.GetInstance())
		{
			@Override
			protected void onComplete(int httpStatus, int kakaoStatus, JSONObject result)
			{
				// The data callback goes first, so the engine already holds the JSON when it sees
				// success. For example, localUser sends ("UserInfo", json) and then (4, null).
				if (dataKey != null)
				{
					JNI_KakaoTalk.nativeBpKakaoCallback2(dataKey, result.toString());
				}
				JNI_KakaoTalk.nativeBpKakaoCallback(resultIndex, null);
			}

			@Override
			protected void onError(int httpStatus, int kakaoStatus, JSONObject result)
			{
				// String.valueOf keeps a null result from throwing; it arrives as "null".
				JNI_KakaoTalk.nativeBpKakaoErrorCallback(resultIndex, kakaoStatus, String.valueOf(result));
			}
		};
	}

	private final Handler m_KakaoHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			// The cast is unchecked, so every case that reads value relies on the poster having
			// put a String array of the documented length into obj.
			String[] value = (String[]) msg.obj;
			switch (msg.what)
			{
			case 2:
				m_Kakao.login(MainActivity.GetInstance(), Response(BpKakaoResult_Login, null));
				break;
			case 4:
				m_Kakao.logout(Response(BpKakaoResult_Logout, null));
				break;
			case 5:
				m_Kakao.unregister(Response(BpKakaoResult_Unregister, null));
				break;
			case 7:
				// Clears the tokens locally only, with no server call, so the result is reported
				// at once.
				m_Kakao.setTokens(null, null);
				JNI_KakaoTalk.nativeBpKakaoCallback(BpKakaoResult_ClearToken, null);
				break;
			case 8:
				m_Kakao.localUser(Response(BpKakaoResult_UserInfo, "UserInfo"));
				break;
			case 9:
				m_Kakao.friends(Response(BpKakaoResult_Friends, "Friends"));
				break;
			case 10:
				// ReceiveID, kakaoType, additional
				m_Kakao.sendMessage(MainActivity.GetInstance(), Response(BpKakaoResult_Message, null), value[0], value[1], value[2], null);
				break;
			case 13:
				// appID, templateID, ImagePath, content
				m_Kakao.postStory(MainActivity.GetInstance(), Response(BpKakaoResult_Story, null), value[1], value[2], value[3]);
				break;
			case 14:
				// ReceiveID, kakaoType, additional, templateID, iconName, iconPath, urlScheme
				m_Kakao.sendMessage(MainActivity.GetInstance(), Response(BpKakaoResult_LinkImage, null), value[0], value[3], value[2], value[5]);
				break;
			}
		}
	};

	private final Handler m_OpenApiHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			// App name and version are read for every message because the link calls need them. A
			// failed version lookup leaves an empty string.
			MainActivity activity = MainActivity.GetInstance();
			String[] value = (String[]) msg.obj;
			String appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
			String appVersion = "";
			try
			{
				appVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			KakaoLink kakaoLink = KakaoLink.getLink(activity);
			StoryLink storyLink = StoryLink.getLink(activity);
			// Starts as Fail, so an unknown code or an unavailable Kakao app still sends a result.
			int result = BpKakaoOpenAPI_Fail;
			switch (msg.what)
			{
			case 0:
				// link, msg, urlScheme
				if (kakaoLink.isAvailableIntent())
				{
					// The link and message are sent with the package name, version and app name,
					// encoded as UTF-8.
					kakaoLink.openKakaoLink(activity, value[0], value[1], activity.getPackageName(), appVersion, appName, "UTF-8");
					result = BpKakaoOpenAPI_TalkToURL;
				}
				break;
			case 1:
				if (kakaoLink.isAvailableIntent())
				{
					kakaoLink.openKakaoAppLink(activity, value[0], value[1], activity.getPackageName(), appVersion, appName, "UTF-8");
					result = BpKakaoOpenAPI_TalkToData;
				}
				break;
			case 16:
				// link, msg, imgSrc, urlScheme, bundleID
				if (storyLink.isAvailableIntent())
				{
					// The story text is the message, a space, then the link, e.g. message "Hi" and
					// link "L" give "Hi L". value[2] is the image source.
					storyLink.openKakaoLink(activity, value[1] + " " + value[0], activity.getPackageName(), appVersion, appName, "UTF-8", value[2]);
					result = BpKakaoOpenAPI_StoryToURL;
				}
				break;
			case 17:
				// the picture the engine left in MainActivity.bitmap
				if (storyLink.isAvailableIntent() && MainActivity.bitmap != null)
				{
					try
					{
						// The picture goes to a fixed cache file that each call overwrites, and
						// KakaoStory gets its path.
						File image = new File(activity.getCacheDir(), "kakaostory.png");
						FileOutputStream out = new FileOutputStream(image);
						// PNG is lossless, so the quality value of 100 has no effect.
						MainActivity.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.close();
						storyLink.openStoryLinkImageApp(activity, image.getAbsolutePath());
						result = BpKakaoOpenAPI_StoryToData;
					}
					catch (Exception e)
					{
						// Any write or launch error leaves result as Fail.
						e.printStackTrace();
					}
				}
				break;
			}
			// Exactly one OpenAPI callback is sent per message, whatever the case did.
			JNI_KakaoTalk.nativeBpKakaoOpenAPICallback(result);
		}
	};
}
