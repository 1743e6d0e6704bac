/*
 * Turns native requests for a notice, a web view popup or an exit dialog into MobilePlatform Popup
 * calls. Each public request first checks m_bInit. If the Popup is not ready, it stores its
 * arguments and an m_notInitType marker and calls Initialize; on success, the create listener sets
 * m_bInit on the UI thread and replays the stored request. Once m_bInit is set, requests are
 * posted straight to the UI thread. eBpMarbleState lets only one notice or popup request be
 * pending, and the handle methods reset it.
 */
package com.GalroRen.Zalvovan;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.JNI_ZalvovanModule;

import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.Popup;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.CreatePopupListener;

/**
 * Singleton around the MobilePlatform Popup. It shows a notice, a web view popup and an exit
 * dialog, and reports open, close and failure through
 * JNI_ZalvovanModule.nativeBpMarblePopSystemCallback.
 */
public class BpMarblePop {

	/**
	 * Event codes sent to native code from showViewListener, chosen by view type and outcome.
	 */
	public static final int BpMarblePopEvent_Notice_Closed = 0;
	public static final int BpMarblePopEvent_Popup_Closed = 1;
	public static final int BpMarblePopEvent_Notice_Open = 2;
	public static final int BpMarblePopEvent_Popup_Open = 3;
	public static final int BpMarblePopEvent_Notice_Fail = 4;
	public static final int BpMarblePopEvent_Popup_Fail = 5;

	public static final int eBpMarblePop_CreateNoticeView = 0;
	public static final int eBpMarblePop_CreatePopupView = 1;
	public static final int eBpMarblePop_ShowExitDialg = 2;

	/**
	 * Records which request to replay once the Popup has been created; -1 means none.
	 */
	public static final int BpMarblePopNotInit_Notice = 0;
	public static final int BpMarblePopNotInit_Popup = 1;
	public static final int BpMarblePopNotInit_Dialog = 2;

	// marblePopWebViewLocation
	public static final int BpMarblePopWebViewLocation_GameMain = 0;
	public static final int BpMarblePopWebViewLocation_EventMenu = 1;
	public static final int BpMarblePopWebViewLocation_EtcMenu = 2;

	public static final int BpMarbleState_None = 0;
	public static final int BpMarbleState_CreateNotice = 1;
	public static final int BpMarbleState_CreatePopup = 2;
	/**
	 * Set to a Create state when a notice or popup request is accepted, and back to None only in
	 * the handle methods. While it is not None, further notice and popup requests are logged and
	 * dropped; after a failed create, no handle method runs, so it stays set.
	 */
	int eBpMarbleState;

	private static BpMarblePop m_BpMarblePop = null;
	boolean m_bInit = false;
	private int m_notInitType = -1;

	private String m_TitleText = null;
	private int m_ViewLocation;
	private boolean m_ViewType = false;
	private String m_UserKey = null;

	public static BpMarblePop GetInstance() {
		if (m_BpMarblePop == null) {
			m_BpMarblePop = new BpMarblePop();
		}
		return m_BpMarblePop;
	}

	/**
	 * GetXmlIndex returns a key's position in this list, for example "zone" gives 2, and returns
	 * -1 for an unlisted key; matching is case-sensitive.
	 */
	private String[] m_marblePopXmlKey = { "marblepop_channel", "locale", "zone", "marblepop_version", "gamecode", "marblepop_platform", "markettype" };

	public int GetXmlIndex(String key) {
		for (int i = 0; i < m_marblePopXmlKey.length; i++) {
			if (m_marblePopXmlKey[i].equals(key)) {
				return i;
			}
		}
		return -1;
	}

	private Popup popup;

	public void Initialize() {
		// popup takes the return value at once, but m_bInit becomes true only when the listener
		// reports success.
		popup = MobilePlatform.createPopup(MainActivity.GetInstance(), true, m_MarblePopCreateListener);
	}

	CreatePopupListener m_MarblePopCreateListener = new CreatePopupListener() {
		@Override
		public void onCreate(Result result) {
			// On failure nothing happens: m_bInit stays false and the stored request is not
			// replayed.
			if (result.isSuccess()) {
				// It must be done UI work in UI thread.
				MainActivity.GetInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						m_bInit = true;
						switch (m_notInitType) {
						case BpMarblePopNotInit_Notice:
							handleCreateNoticeView(m_UserKey, m_TitleText);
							break;
						case BpMarblePopNotInit_Popup:
							handleCreatePopupView(m_ViewLocation, m_ViewType, m_UserKey);
							break;
						case BpMarblePopNotInit_Dialog:
							handleExitDialog();
							break;
						}
						// Cleared after the replay so that a later successful create does not show
						// the same request again.
						m_notInitType = -1;
					}
				});
			}
		}
	};

	public void CreateNoticeView(final String userKey, final String titleText, final String ClientID, final String AccessToken) {
		if (eBpMarbleState != BpMarbleState_None) {
			MainActivity.JAVALOG("cannot process getting CreateNoticeView");
		} else {
			eBpMarbleState = BpMarbleState_CreateNotice;
			// Until the Popup is created, the arguments wait in fields, and the state set above
			// blocks further notice and popup calls.
			if (!m_bInit) {
				MainActivity.JAVALOG("cannot process getting CreateNoticeView Not yet Initialize");
				m_UserKey = userKey;
				m_TitleText = titleText;
				m_notInitType = BpMarblePopNotInit_Notice;
				Initialize();
			} else {
				MainActivity.GetInstance().runOnUiThread(new Runnable() {
					public void run() {
						handleCreateNoticeView(userKey, titleText);
					}
				});
				return;
			}
		}
	}

	private void handleCreateNoticeView(String userKey, String titleText) {
		// Reset before showing so that a new request is accepted once this one has been handed to
		// the Popup.
		eBpMarbleState = BpMarbleState_None;
		Popup.NoticeOption option = new Popup.NoticeOption.Builder().setTitle(titleText).build();
		popup.showNotice(option, showViewListener);
	}

	public void CreatePopupView(final int viewLocation, final boolean viewType, final String userKey, final String ClientID, final String AccessToken) {
		if (eBpMarbleState != BpMarbleState_None) {
			MainActivity.JAVALOG("cannot process getting CreatePopupView");
		} else {
			eBpMarbleState = BpMarbleState_CreatePopup;
			if (!m_bInit) {
				MainActivity.JAVALOG("cannot process getting CreatePopupView Not yet Initialize");
				m_ViewLocation = viewLocation;
				m_ViewType = viewType;
				m_UserKey = userKey;
				m_notInitType = BpMarblePopNotInit_Popup;
				Initialize();
			} else {
				MainActivity.GetInstance().runOnUiThread(new Runnable() {
					public void run() {
						handleCreatePopupView(viewLocation, viewType, userKey);
					}
				});
				return;
			}
		}
	}

	private void handleCreatePopupView(int viewLocation, boolean viewType, String userKey) {
		eBpMarbleState = BpMarbleState_None;
		popup.showWebView(GetViewType(viewType), GetWebViewLocation(viewLocation), showViewListener);
	}

	private Popup.WebViewType GetViewType(boolean viewType) {
		// true selects SUB_SCREEN and false selects FULL_SCREEN.
		return viewType ? Popup.WebViewType.SUB_SCREEN : Popup.WebViewType.FULL_SCREEN;
	}

	public void ExitDialog() {

		// There is no state guard here, so a call before initialization overwrites m_notInitType
		// and runs Initialize again. A notice or popup stored earlier is then not replayed.
		if (!m_bInit) {
			m_notInitType = BpMarblePopNotInit_Dialog;
			Initialize();
		} else {
			MainActivity.GetInstance().runOnUiThread(new Runnable() {
				public void run() {
					handleExitDialog();
				}
			});
			return;
		}
	}

	public void handleExitDialog() {
		// Initialize assigns popup from createPopup's return value before showExit is reached.
		if (popup == null) {
			Initialize();
		}
		popup.showExit(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Confirming exit starts the home screen, then 500 ms later destroys the platform
				// and kills the process. The Handler posts to the looper of the thread running
				// onClick.
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				MainActivity.GetInstance().startActivity(intent);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						MobilePlatform.destroy(MainActivity.GetInstance().getApplicationContext());
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}, 500);
			}
		});
	}

	Popup.ShowViewListener showViewListener = new Popup.ShowViewListener() {

		@Override
		public void onOpened(Popup.ViewType type) {
			// Only NOTICE and POPUP are reported, other view types are ignored, and the last two
			// callback arguments are always false and null.
			switch (type) {
			case NOTICE:
				JNI_ZalvovanModule.nativeBpMarblePopSystemCallback(BpMarblePopEvent_Notice_Open, false, null);
				break;
			case POPUP:
				JNI_ZalvovanModule.nativeBpMarblePopSystemCallback(BpMarblePopEvent_Popup_Open, false, null);
				break;
			}
		}

		@Override
		public void onClosed(Popup.ViewType type) {
			switch (type) {
			case NOTICE:
				JNI_ZalvovanModule.nativeBpMarblePopSystemCallback(BpMarblePopEvent_Notice_Closed, false, null);
				break;
			case POPUP:
				JNI_ZalvovanModule.nativeBpMarblePopSystemCallback(BpMarblePopEvent_Popup_Closed, false, null);
				break;
			}
		}

		@Override
		public void onFailed(Popup.ViewType type) {
			switch (type) {
			case NOTICE:
				JNI_ZalvovanModule.nativeBpMarblePopSystemCallback(BpMarblePopEvent_Notice_Fail, false, null);
				break;
			case POPUP:
				JNI_ZalvovanModule.nativeBpMarblePopSystemCallback(BpMarblePopEvent_Popup_Fail, false, null);
				break;
			}
		}

		// Rewards are not reported to native code.
		@Override
		public void onRewarded(Popup.ViewType viewType) {
		}

	};

	private Popup.WebViewLocation GetWebViewLocation(int viewLocation) {
		Popup.WebViewLocation location;
		// Unknown values fall back to GAME_MAIN, so 7 gives GAME_MAIN.
		switch (viewLocation) {
		case BpMarblePopWebViewLocation_GameMain: {
			location = Popup.WebViewLocation.GAME_MAIN;
			break;
		}
		case BpMarblePopWebViewLocation_EventMenu: {
			location = Popup.WebViewLocation.EVENT_MENU;
			break;
		}
		case BpMarblePopWebViewLocation_EtcMenu: {
			location = Popup.WebViewLocation.ETC_MENU;
			break;
		}
		default:
			location = Popup.WebViewLocation.GAME_MAIN;
		}
		return location;
	}

}
