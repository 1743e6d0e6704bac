/*
 * A customer support dialog whose page can report a sent review through a JavaScript bridge; the
 * bridge call closes the dialog and sets the flag that getIsSendReview returns.
 */
package net.zalvovan.m.customersupport.impl;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * The review page, in the customer support view. The page tells it the review was sent through
 * its "review" script interface (review.sent()), which closes it.
 */
class ReviewDialog extends CustomerSupportDialog {
	private boolean isSendReview = false;

	ReviewDialog(Activity host, int theme, String url) {
		super(host, theme, url);
		setConsultHomeUrl(url);
	}

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = (WebView) findViewById(Utils.getResourceId(getContext(), "id", "nm_customersupport_webview"));
		// Exposed to the page's scripts under the name review; only the @JavascriptInterface
		// method can be called from the page.
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void sent() {
				// The flag is set before dismiss, so a dismiss listener that reads getIsSendReview
				// already sees true.
				isSendReview = true;
				dismiss();
			}
		}, "review");
	}

	boolean getIsSendReview() {
		return isSendReview;
	}
}
