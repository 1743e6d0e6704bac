/*
 * Shows web pages full screen inside a dialog and routes each link by its URL. Coupon-site hosts
 * load in place, coupon-input links pass the clipboard text to the page's inputApply function,
 * reward links set a flag and may go on to an action URL, and other links go to an outside app.
 * loadWebFirst records the start URL, which decides whether the back button is visible. The
 * hasError_ flag is shared between the client callbacks and the navigation methods, so a failed
 * page stays hidden until the next load or back step. On dismiss the listener hears of the reward
 * first, if one was seen, then of the close.
 */
package net.zalvovan.m.coupon.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

import net.zalvovan.m.common.Clipboard;
import net.zalvovan.m.coupon.layout.WebViewLayout;

public class WebViewDialog extends Dialog implements WebViewLayout.WebViewLayoutListener {

    /**
     * Callbacks fired from dismiss: onReceiveReward only when a reward URL was seen, then
     * onCloseWebView every time.
     */
    public interface WebViewDialogListener {
        public void onReceiveReward();
        public void onCloseWebView();
    }

    private WebViewDialogListener listener_;
    private final Activity activity_;
    private WebViewLayout webViewLayout_;

    /**
     * Set by onReceivedError and cleared by loadWeb and by back navigation; while it is set,
     * onPageFinished leaves the error text showing instead of the web view.
     */
    private boolean hasError_;
    private String titleText;

    /**
     * Set when a receiveRewardOk URL is seen and never cleared, so dismiss reports the reward
     * however many pages follow.
     */
    private boolean webViewRewardFlag = false;

    /**
     * Start page set by loadWebFirst; the back button is hidden whenever the current URL equals
     * it.
     */
    private String firstUrl_;

    /**
     * Only stores its arguments. The layout is built later in onCreate, so webViewLayout_ is null
     * until the dialog is created.
     */
    public WebViewDialog(Activity activity, String pageTitle, int theme, WebViewDialogListener listener) {
        super(activity, theme);

        this.activity_ = activity;
        this.listener_ = listener;
        this.titleText = pageTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display awake while this dialog's window is showing.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );

        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final Context context = getContext();

        webViewLayout_ = new WebViewLayout(activity_, titleText, this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        lp.setMargins(0, 0, 0, 0);
        webViewLayout_.setPadding(0, 0, 0, 0);
        setContentView(webViewLayout_, lp);

        // Copying the current attributes and setting both sizes to MATCH_PARENT makes the dialog
        // fill the screen instead of taking the theme's default size.
        WindowManager.LayoutParams layout = new WindowManager.LayoutParams();
        layout.copyFrom(getWindow().getAttributes());
        layout.width = WindowManager.LayoutParams.MATCH_PARENT;
        layout.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layout);

        getWindow().setBackgroundDrawable(null);

        final TextView webViewTextView = webViewLayout_.getWebViewTextView();
        final WebView webView = webViewLayout_.getWebView();

        webView.setWebViewClient(new WebViewClient() {
            // Every path returns true, so the web view never loads the clicked URL by itself and
            // each branch decides what happens. Coupon-site pages go through loadWeb so the
            // progress bar and error state are reset.
            @SuppressLint("NewApi")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("shouldOverrideUrl = {}", url);

                final Button backButton = webViewLayout_.getBackButton();

                // Shows the back button on every page except the start page.
                if( url.equals(firstUrl_) )
                {
                     backButton.setVisibility(View.INVISIBLE);
                }else
                {
                     backButton.setVisibility(View.VISIBLE);
                }

                // Only the coupon site's own host, or one under it, keeps the page in this view; the
                // host text elsewhere in a URL doesn't.
                final String host = Uri.parse(url).getHost();
                if (host != null && (host.equals("couponsite.example") || host.endsWith(".couponsite.example"))) {
                    // loadWeb clears hasError_ and shows the progress bar before the load starts.
                    loadWeb(url);
                } else if (url.contains("couponInput") || url.contains("couponinput")) {
                    // Reached only for URLs off the coupon site. With an empty or missing
                    // clipboard nothing is injected, but the link is still consumed.
                    String clipData = Clipboard.getClipData(activity_);
                    if (clipData != null && clipData.length() != 0) {
                        Log.d("clipData", clipData);
                        // Backslashes are escaped before quotes and line breaks so the clipboard text
                        // stays inside the single-quoted JS argument, e.g. a'b becomes a\'b; the
                        // other order would double the backslash added for each quote.
                        view.loadUrl("javascript:inputApply('" + clipData.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r") + "')");
                    }
                } else if(url.startsWith("http://receiveRewardOk") || url.startsWith("http://receiverewardok") ) {

                    // Set before the URL is parsed, so the reward is reported on dismiss even when
                    // no action URL follows.
                    webViewRewardFlag = true;

                    // The page to load next is passed after "action="
                    int startInd = url.indexOf("action=");
                    if (startInd > -1) {
                        String actionUrl = url.substring(startInd + "action=".length());
                        Log.d("shouldOverrideUrlLoading - substring", actionUrl);

                        // Only http and https targets are loaded; any other scheme is dropped, but
                        // the URL still counts as handled.
                        if (isWebUrl(actionUrl)) {
                            view.loadUrl(actionUrl);
                        }
                        return true;
                    }
                } else {
                    // With no app able to handle the URL, startActivity throws
                    // ActivityNotFoundException, and the link is dropped.
                    final Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    try {
                        context.startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                Log.v("WebView", "onPageStarted: " + url);

                Log.d("Build.VERSION.SDK_INT", "onPageStarted: " + Build.VERSION.SDK_INT);

                // Below API 11, coupon and reward URLs are handled when the page starts loading
                if (Build.VERSION.SDK_INT < 11) {

                    // Unlike shouldOverrideUrlLoading, this check doesn't test the host first, so
                    // a coupon-site URL containing couponInput also triggers the injection.
                    if (url.contains("couponInput") || url.contains("couponinput")) {
                        String clipData = Clipboard.getClipData(activity_);
                        if (clipData != null && clipData.length() != 0) {
                            Log.d("clipData", clipData);
                            view.loadUrl("javascript:inputApply('" + clipData.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r") + "')");
                        }
                    } else if(url.startsWith("http://receiveRewardOk") || url.startsWith("http://receiverewardok") ) {

                        // Halts the load of the reward URL itself before the action URL, if any,
                        // replaces it.
                        view.stopLoading();
                        webViewRewardFlag = true;

                        int startInd = url.indexOf("action=");
                        if (startInd > -1) {
                            String actionUrl = url.substring(startInd + "action=".length());
                            Log.d("substring-onPageStarted", actionUrl);

                            if (isWebUrl(actionUrl)) {
                                view.loadUrl(actionUrl);
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(webView, url);

                final Button backButton = webViewLayout_.getBackButton();

                // Sets the back button from the page that actually finished, which corrects any
                // guess made in onClickBackButton.
                if( url.equals(firstUrl_) )
                {
                    backButton.setVisibility(View.INVISIBLE);
                }else
                {
                    backButton.setVisibility(View.VISIBLE);
                }

                Log.v("WebView", "onPageFinished: " + url);
                // Shows the page only when no error arrived since the last load or back step.
                // show() starts the web view invisible, so it stays hidden until then.
                if (!hasError_) {
                    webViewTextView.setVisibility(View.INVISIBLE);
                    webView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.v("WebView", "onReceivedError: " + failingUrl);
                // Swaps the web view for the error text. The flag stops onPageFinished from
                // showing the failed page again.
                hasError_ = true;
                webViewTextView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.INVISIBLE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                ProgressBar progressBar = webViewLayout_.getProgressBar();

                // At 100 the bar is hidden rather than filled; loadWeb makes it visible again for
                // the next load.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                    webView.getSettings().setNeedInitialFocus(false);
                } else {
                    progressBar.setProgress(progress);
                }
            }
        });
    }

    /**
     * Stores each entry of params as a session cookie for url, with the value URL-encoded as
     * UTF-8; for example, key id with value a b becomes id=a+b. A null value makes encode throw,
     * and the catch prints it and moves on to the next key. CookieSyncManager.createInstance must
     * have run earlier, or getInstance throws.
     */
    public void setCookie(String url, Map<String, String> params) {
        final CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        final Set<String> keyset = params.keySet();
        for (String key : keyset) {

            try {
                final String encVal = URLEncoder.encode(params.get(key), "UTF-8");
                final String cookie = String.format("%s=%s; path=/; domain=couponsite.example; sessionOnly=TRUE;", key, encVal);

                cookieManager.setCookie(url, cookie);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch( Exception e ) {
                e.printStackTrace();
            }
        }

        CookieSyncManager.getInstance().sync();
    }

    private static boolean isWebUrl(String url) {
        final String scheme = Uri.parse(url).getScheme();
        return scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"));
    }

    /**
     * Needs the dialog created first, since loadWeb uses the layout built in onCreate.
     */
    public void loadWebFirst(String url) {
        firstUrl_ = url;
        loadWeb(url);
    }
    public void loadWeb(String url) {
        hasError_ = false;
        final ProgressBar progressBar = webViewLayout_.getProgressBar();
        progressBar.setVisibility(View.VISIBLE);
        final WebView webView = webViewLayout_.getWebView();
        webView.loadUrl(url);
    }

    /**
     * On the first call, super.show runs onCreate, so the web view exists by the next line. It
     * stays hidden until onPageFinished reveals it.
     */
    public void show() {
        super.show();
        final WebView webView = webViewLayout_.getWebView();
        webView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClickBackButton() {
        final WebView webView = webViewLayout_.getWebView();
        final Button backButton = webViewLayout_.getBackButton();

        // goBack starts the navigation, and the URL is read straight after it. The button is
        // hidden here only on a match with firstUrl_; onPageFinished sets it again once the
        // earlier page loads.
        if (webView.canGoBack()) {
            // The page gone back to shows again unless it fails too.
            hasError_ = false;
            webView.goBack();

            final String currentUrl = webView.getUrl();

            if( currentUrl.equals(firstUrl_) ) {
                backButton.setVisibility(View.INVISIBLE);
            }

        } else {
            backButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClickCloseButton() {
        dismiss();
    }

    @Override
    public void onBackPressed() {

        final WebView webView = webViewLayout_.getWebView();

        // The back key walks web history first. With none left, super closes the dialog if it is
        // cancelable, and that passes through dismiss.
        if (webView.canGoBack()) {
            hasError_ = false;
            webView.goBack();

        } else {
            super.onBackPressed();
        }

    }

    /**
     * Every close path ends here, so listeners run after the window is gone, with the reward
     * callback before the close callback.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (listener_ != null) {

            if( webViewRewardFlag == true ) {
                listener_.onReceiveReward();
            }

            listener_.onCloseWebView();
        }
    }
}
