/*
 * Tests CustomerSupport's consult page and review prompt on a plain activity. Each test starts
 * from a Session whose customer_support_url points at a fixed address, and listener counts each
 * time CustomerSupport reports a close. The main looper is idled wherever the code under test
 * posts its work, so the count is read only after posted callbacks have run.
 */
package net.zalvovan.m.customersupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.ralnomex.tmus.R;

import java.util.HashMap;
import java.util.Map;

import net.zalvovan.m.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomerSupportTest {
	private Activity activity;
	private int closed = 0;
	/**
	 * closed only grows, so each assertion checks the running total across the test.
	 */
	private final CustomerSupportListener listener = () -> closed++;

	@Before
	public void setUp() {
		Session.initialize("tinymutants", "real", false, Map.of("customer_support_url", "http://support.example/consult"));
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void consultShowsTheSupportPageWithTheGamesParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("market", CustomerSupport.Market.GooglePlay);
		CustomerSupport.showConsult(activity, params, listener);
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView webView = dialog.findViewById(R.id.nm_customersupport_webview);
		// The market enum is sent as the query value googlePlay, appended to the configured URL.
		assertEquals("http://support.example/consult?market=googlePlay", shadowOf(webView).getLastLoadedUrl());
		// a failed page shows the error layout; the next page that loads shows again
		WebViewClient client = shadowOf(webView).getWebViewClient();
		client.onPageStarted(webView, "http://support.example/faq", null);
		client.onReceivedError(webView, -2, "down", "http://support.example/faq");
		client.onPageFinished(webView, "http://support.example/faq");
		// A page that starts, fails and finishes leaves the WebView hidden. A later page that
		// starts and finishes without error shows it again.
		assertEquals(View.GONE, webView.getVisibility());
		client.onPageStarted(webView, "http://support.example/consult", null);
		client.onPageFinished(webView, "http://support.example/consult");
		assertEquals(View.VISIBLE, webView.getVisibility());
		dialog.findViewById(R.id.nm_customersupport_close).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, closed);
	}

	/**
	 * Shows the review prompt with the two later labels, idles the main looper and returns the
	 * newest dialog. When no new dialog was made, that is whichever dialog was shown last.
	 */
	private Dialog askReview() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pinId", "pin1");
		params.put("title", "Enjoying it?");
		params.put("buttonLater1", "Later");
		params.put("buttonLater2", "Never");
		CustomerSupport.showReview(activity, params, listener);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void reviewIsAskedUntilReviewedOrLaterTwice() {
		Dialog ask = askReview();
		assertEquals("Enjoying it?", ((TextView) ask.findViewById(R.id.dialog_title)).getText().toString());
		Button later = ask.findViewById(R.id.dialog_later);
		assertEquals("Later", later.getText().toString());
		later.performClick();
		ask = askReview();
		later = ask.findViewById(R.id.dialog_later);
		// The second ask labels the later button with buttonLater2, so the label depends on how
		// often later was pressed before.
		assertEquals("Never", later.getText().toString());
		later.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, closed);
		// not asked again: the listener hears it closed at once
		assertFalse(askReview() != ask && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(3, closed);

		// reviewed through the market answer
		Session.initialize("tinymutants", "alpha", false, Map.of());
		ask = askReview();
		assertTrue(ask.isShowing());
		// This request code with RESULT_OK closes the open prompt, and no later ask shows one.
		CustomerSupport.onActivityResult(20140407, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ask.isShowing());
		assertFalse(askReview() != ask && ShadowDialog.getLatestDialog().isShowing());
	}
}
