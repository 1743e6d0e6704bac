/*
 * Walks a coupon WebViewDialog through each kind of URL its WebViewClient routes, then through its
 * error and back handling, and finally closing. The client is taken from the WebView's shadow and
 * called directly. Results are read from the WebView's last loaded URL, from the activities
 * started, and from the listener's heard list, whose order shows that reward came before close.
 */
package net.zalvovan.m.coupon.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewDialogTest {
	@Test
	public void couponUrlsAreRoutedAndTheRewardReported() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> heard = new ArrayList<String>();
		WebViewDialog dialog = new WebViewDialog(activity, "Coupon", android.R.style.Theme_Black_NoTitleBar, new WebViewDialog.WebViewDialogListener() {
			public void onReceiveReward() {
				heard.add("reward");
			}

			public void onCloseWebView() {
				heard.add("close");
			}
		});
		dialog.show();
		dialog.loadWebFirst("http://couponsite.example/coupon");
		// The dialog's WebView is found by searching its window's view tree rather than by a view
		// id.
		WebView webView = findWebView(dialog.getWindow().getDecorView());
		WebViewClient client = shadowOf(webView).getWebViewClient();

		client.shouldOverrideUrlLoading(webView, "http://couponsite.example/list");
		assertEquals("http://couponsite.example/list", shadowOf(webView).getLastLoadedUrl());
		((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("code", "GIFT'1"));
		client.shouldOverrideUrlLoading(webView, "http://event.example/couponInput");
		assertEquals("javascript:inputApply('GIFT\\'1')", shadowOf(webView).getLastLoadedUrl());
		// A receiveRewardOk URL loads the page named in its action parameter and tells the
		// listener of the reward.
		client.shouldOverrideUrlLoading(webView, "http://receiveRewardOk?action=http://event.example/done");
		assertEquals("http://event.example/done", shadowOf(webView).getLastLoadedUrl());
		// A market link goes to the system as an ACTION_VIEW intent carrying the same URL.
		client.shouldOverrideUrlLoading(webView, "market://details?id=tiny");
		Intent view = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("market://details?id=tiny", view.getDataString());
		// the coupon site's name elsewhere than its host keeps no page here; a link no app takes is dropped
		client.shouldOverrideUrlLoading(webView, "http://other.example/?couponsite.example");
		assertEquals("http://other.example/?couponsite.example", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
		// From here on, Robolectric throws ActivityNotFoundException for an intent that no
		// activity takes. The next call therefore passes only if the dialog drops that link
		// without rethrowing.
		shadowOf(activity.getApplication()).checkActivities(true);
		client.shouldOverrideUrlLoading(webView, "nosuchapp://x");

		// a failed page hides the view until back brings the page before it
		client.onReceivedError(webView, -2, "down", "http://couponsite.example/list");
		shadowOf(webView).setCanGoBack(true);
		dialog.onBackPressed();
		client.onPageFinished(webView, "http://couponsite.example/coupon");
		assertEquals(View.VISIBLE, webView.getVisibility());

		dialog.onClickCloseButton();
		assertEquals(List.of("reward", "close"), heard);
		assertTrue(!dialog.isShowing());
	}

	/**
	 * Searches the view tree depth-first and gives the first WebView found, or null when there is
	 * none.
	 */
	private static WebView findWebView(android.view.View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
