/*
 * Shows a dialog that loads a URL in a JavaScript-enabled WebView, with a progress bar, an error
 * layout and back and close buttons. The WebViewClient drives the views: onPageStarted clears
 * isError and shows progress, onReceivedError sets isError, and onPageFinished hides progress and
 * shows either the WebView or the error layout depending on that flag. The back button is hidden
 * on pages whose URL contains consultHomeUrl and otherwise follows the WebView history.
 * consultHomeUrl is read on every successful page finish, so it has to be set before the first
 * page loads.
 */
package net.zalvovan.m.customersupport.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import net.zalvovan.m.customersupport.CustomerSupport;

class CustomerSupportDialog extends Dialog {

    private Activity activity;
    private String url;
    /**
     * Shared by the client callbacks and describes only the page currently loading.
     */
    private boolean isError = false;
    private boolean isLogging = false;
    private String consultHomeUrl;

    public CustomerSupportDialog(Activity host, int theme, String url) {
        super(host, theme);
        this.activity = host;
        this.url = url;
    }

    public void setIsLogging(boolean isLogging) {

        this.isLogging = isLogging;
    }

    public void setConsultHomeUrl(String url) {

        this.consultHomeUrl = url;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The host window's flags are copied so the dialog matches the host, for example staying
        // fullscreen.
        int flags = activity.getWindow().getAttributes().flags;
        getWindow().setFlags(flags, flags);
        setContentView(
                Utils.getResourceId(activity.getApplicationContext(), "layout", "nm_customersupport"));
        final ProgressBar progressbar = (ProgressBar) findViewById(Utils
                .getResourceId(activity.getApplicationContext(), "id",
                        "nm_customersupport_progressbar"));
        final View errorLayout = findViewById(Utils
                .getResourceId(activity.getApplicationContext(), "id",
                        "nm_customersupport_error_layout"));
        final WebView webView = (WebView) findViewById(Utils
                .getResourceId(activity.getApplicationContext(), "id",
                        "nm_customersupport_webview"));
        // Scrollbars are drawn over the page content instead of taking layout width.
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        final Button backpressedButton = (Button) findViewById(Utils
                .getResourceId(activity.getApplicationContext(), "id",
                        "nm_customersupport_backpressed"));
        backpressedButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back does nothing when the WebView has no history to return to.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });

        final Button closeButton = (Button) findViewById(
                Utils.getResourceId(activity.getApplicationContext(), "id",
                        "nm_customersupport_close"));
        closeButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel lets any cancel listener run as the dialog closes.
                cancel();
                dismiss();
            }
        });

        WebViewClient webviewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // Each load starts without error; onReceivedError sets it again for this page.
                isError = false;
                progressbar.setVisibility(View.VISIBLE);
                if (isLogging) {
                    Log.i(CustomerSupport.TAG, "url " + url);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Shows progress for in-page navigation and returns the default result, so the
                // WebView loads the URL itself.
                progressbar.setVisibility(View.VISIBLE);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                progressbar.setVisibility(View.GONE);
                // A page that reported an error hides the WebView and shows the error layout
                // instead of the partly loaded page.
                if (isError) {

                    webView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                } else {
                    // Substring match: a URL that has consultHomeUrl followed by a query string
                    // still counts as home, so back is hidden there.
                    if (url.contains(consultHomeUrl)) {
                        backpressedButton.setVisibility(View.GONE);
                    } else {
                        if (webView.canGoBack()) {
                            backpressedButton.setVisibility(View.VISIBLE);
                        } else {
                            backpressedButton.setVisibility(View.GONE);
                        }
                    }


                    webView.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                isError = true;
                // On an error, back stays visible when there is history, so the user can leave the
                // failed page.
                if (webView.canGoBack()) {
                    backpressedButton.setVisibility(View.VISIBLE);
                } else {
                    backpressedButton.setVisibility(View.GONE);
                }

                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        };
        webView.setWebViewClient(webviewClient);

        WebChromeClient wcc = new WebChromeClient();
        webView.setWebChromeClient(wcc);
        // Loading starts only after both clients are set, so the first page already passes through
        // the callbacks above.
        webView.loadUrl(url);
    }

    @Override
    public void dismiss() {
        activity = null;
        // Both references are cleared so that the dismissed dialog holds neither the host nor the
        // URL.
        url = null;
        super.dismiss();
    }
}
