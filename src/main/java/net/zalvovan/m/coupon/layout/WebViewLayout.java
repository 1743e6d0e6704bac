/*
 * Stacks three rows vertically: the title bar and the loading bar take their natural height, and
 * the page fills the rest. The class only builds the views and forwards the two button clicks to
 * the listener. Loading pages, updating progress and showing the back button are left to the code
 * holding the getters. Inside the page, the web view is added after the text, so it is drawn on
 * top of it.
 */
package net.zalvovan.m.coupon.layout;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The coupon page: a title bar with back and close buttons, the loading bar, and the web view over
 * its "loading" text.
 */
public class WebViewLayout extends LinearLayout {
	public interface WebViewLayoutListener {
		void onClickBackButton();

		void onClickCloseButton();
	}

	private final WebView webView;
	private final TextView webViewTextView;
	private final Button backButton;
	private final ProgressBar progressBar;

	/**
	 * Both click handlers capture the listener and call it without a check, so a null listener
	 * fails only when a button is pressed.
	 */
	public WebViewLayout(Activity activity, String title, final WebViewLayoutListener listener) {
		super(activity);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);

		LinearLayout titleBar = new LinearLayout(activity);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		backButton = new Button(activity);
		backButton.setText("<");
		// Starts INVISIBLE rather than GONE, so it keeps its width and the title stays centred
		// between the two buttons when the back button appears.
		backButton.setVisibility(INVISIBLE);
		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				listener.onClickBackButton();
			}
		});
		TextView titleView = new TextView(activity);
		titleView.setText(title);
		titleView.setTextColor(Color.BLACK);
		titleView.setGravity(Gravity.CENTER);
		Button closeButton = new Button(activity);
		closeButton.setText("X");
		closeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				listener.onClickCloseButton();
			}
		});
		titleBar.addView(backButton);
		// Width 0 with weight 1 lets the title take all the space left between the two buttons.
		titleBar.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		titleBar.addView(closeButton);
		addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// The horizontal style makes this a determinate bar; with max 100, WebView progress values
		// from 0 to 100 can be fed straight in.
		progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		FrameLayout page = new FrameLayout(activity);
		webViewTextView = new TextView(activity);
		webViewTextView.setText("Loading...");
		webViewTextView.setTextColor(Color.BLACK);
		webViewTextView.setGravity(Gravity.CENTER);
		webView = new WebView(activity);
		page.addView(webViewTextView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// Added second, so the web view is drawn over the "Loading..." text, which shows only
		// where the web view is hidden or does not paint.
		page.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// Height 0 with weight 1 gives the page whatever height the title and progress rows leave.
		addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	public WebView getWebView() {
		return webView;
	}

	public TextView getWebViewTextView() {
		return webViewTextView;
	}

	public Button getBackButton() {
		return backButton;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}
}
