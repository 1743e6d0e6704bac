/*
 * Each show request asks the notice service for content first. When nothing comes back, it fails
 * through the listener and no dialog is made. Otherwise it builds a WebView and hands it to the
 * shared show step, which sets the title, the size and the dismiss hook. The showNotice and
 * showWebView overloads all funnel into the fullest form of each, filling in INTRO or a null
 * option. The exit view is tracked apart in exitDialog, so at most one is open.
 */
package net.zalvovan.m.platform.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import java.util.List;

import net.zalvovan.m.Session;
import net.zalvovan.m.platform.api.Popup;
import net.zalvovan.m.stub.NoticeServer;

/**
 * The Popup that MobilePlatform.createPopup returns. Notices and web pages come from the notice
 * service for the game; one is shown in a dialog over the game, and its listener hears it open
 * and close, or fail when the service has none for that location. Call it on the UI thread.
 */
public class PopupImpl implements Popup {
	private final Activity activity;
	/**
	 * The open exit dialog, or null; showExit replaces it and closeExit clears it.
	 */
	private Dialog exitDialog = null;

	public PopupImpl(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void showNotice(ShowViewListener listener) {
		showNotice(INTRO, null, listener);
	}

	@Override
	public void showNotice(NoticeOption option, ShowViewListener listener) {
		showNotice(INTRO, option, listener);
	}

	@Override
	public void showNotice(int location, ShowViewListener listener) {
		showNotice(location, null, listener);
	}

	@Override
	public void showNotice(int location, NoticeOption option, ShowViewListener listener) {
		List<String> notices = NoticeServer.getNotices(Session.getGameCode(), location);
		// An empty list is treated like null: the listener hears onFailed(NOTICE) and no dialog is
		// made.
		if (notices == null || notices.isEmpty()) {
			listener.onFailed(ViewType.NOTICE);
			return;
		}
		WebView webView = new WebView(activity);
		// Several notices become one page split by rules, so ["a", "b"] loads as "a<hr/>b".
		webView.loadData(String.join("<hr/>", notices), "text/html", "utf-8");
		// Notices always fill the screen; the option, when given, supplies only the title.
		show(ViewType.NOTICE, option == null ? null : option.title, webView, true, listener);
	}

	@Override
	public void showWebView(WebViewType type, WebViewLocation location, ShowViewListener listener) {
		showWebView(type, location, null, listener);
	}

	@Override
	public void showWebView(WebViewType type, WebViewLocation location, WebViewOption option, ShowViewListener listener) {
		// Only GAME_MAIN and EVENT_MENU map to their own codes; any other value, null included,
		// becomes ETC_MENU.
		int intLocation = location == WebViewLocation.GAME_MAIN ? GAME_MAIN : location == WebViewLocation.EVENT_MENU ? EVENT_MENU : ETC_MENU;
		showWebView(type, intLocation, option, listener);
	}

	@Override
	public void showWebView(WebViewType type, int location, ShowViewListener listener) {
		showWebView(type, location, null, listener);
	}

	@Override
	public void showWebView(WebViewType type, int location, WebViewOption option, ShowViewListener listener) {
		String url = NoticeServer.getWebPage(Session.getGameCode(), location);
		// A missing page is reported as a POPUP failure, with no dialog.
		if (url == null) {
			listener.onFailed(ViewType.POPUP);
			return;
		}
		WebView webView = new WebView(activity);
		webView.loadUrl(url);
		// The option's text serves as the title, and only FULL_SCREEN enlarges the window.
		show(ViewType.POPUP, option == null ? null : option.text, webView, type == WebViewType.FULL_SCREEN, listener);
	}

	private void show(final ViewType viewType, String title, View content, boolean fullScreen, final ShowViewListener listener) {
		Dialog dialog = new Dialog(activity);
		// Android needs the no-title feature requested before content is set, so this branch must
		// stay ahead of setContentView.
		if (title == null) {
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} else {
			dialog.setTitle(title);
		}
		dialog.setContentView(content);
		if (fullScreen) {
			// Applied after the content is set, this stretches the window to the parent in both
			// directions.
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// onClosed fires however the dialog goes away, by back key or by code, so each opened view
		// reports its close.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				listener.onClosed(viewType);
			}
		});
		dialog.show();
		// Called after show, so the listener hears the open before any close.
		listener.onOpened(viewType);
	}

	/**
	 * The exit view: its OK button hands the click to the listener, its cancel button closes it.
	 */
	@Override
	public void showExit(final View.OnClickListener listener) {
		// Any earlier exit dialog is dismissed first, so only one is ever tracked.
		closeExit();
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setMessage(activity.getResources().getIdentifier("RequestAppExit", "string", activity.getPackageName()))
				.setPositiveButton(android.R.string.ok, null)
				.setNegativeButton(android.R.string.cancel, null)
				.create();
		dialog.show();
		// The button exists only once the dialog is shown; a listener set directly on it replaces
		// the default handling, so OK no longer dismisses the dialog by itself.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(listener);
		exitDialog = dialog;
	}

	@Override
	public void closeExit() {
		if (exitDialog != null) {
			exitDialog.dismiss();
			exitDialog = null;
		}
	}
}
