/*
 * Opens the consult web view and the review request dialog, and passes their closing on to the
 * caller's listener. Each show method first records the userKey from its params, and setCookie
 * later writes that key as a cookie, so setCookie carries the key of the last show call. The
 * review request reads the stored status for its zone and pin before showing. onActivityResult
 * saves REVIEWED for that pin when it sees REQUEST_REVIEW. onDestroy dismisses whichever dialog is
 * still up and drops both references.
 */
package net.zalvovan.m.customersupport.impl;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;

import java.util.Map;

import net.zalvovan.m.Session;
import net.zalvovan.m.customersupport.CustomerSupportListener;

/**
 * The consult view (the settings' customer_support_url with the game's params as its query) and
 * the review request (AskReviewDialog), which is not asked again once reviewed or answered "later"
 * twice.
 */
public class CustomerSupportImpl {
	/**
	 * Request code that onActivityResult matches to count an activity result as a finished review;
	 * any other code is ignored.
	 */
	public static final int REQUEST_REVIEW = 20140407;

	private static CustomerSupportImpl sInstance = null;

	/**
	 * Creates the shared instance on first use; synchronized so two threads can't each create one.
	 */
	public static synchronized CustomerSupportImpl getInstance() {
		if (sInstance == null) {
			sInstance = new CustomerSupportImpl();
		}
		return sInstance;
	}

	private CustomerSupportDialog consultDialog = null;
	private AskReviewDialog askReviewDialog = null;
	/**
	 * Pin of the last review request, kept so onActivityResult saves the status under the same key
	 * that showReview checked.
	 */
	private String reviewPinId = null;
	/**
	 * Set by either show method and read by setCookie.
	 */
	private String userKey = null;

	/**
	 * Turns a param into text with String.valueOf, so a value of 5 becomes "5"; an absent key
	 * gives null, not the text "null".
	 */
	private static String param(Map<String, Object> params, String key) {
		Object value = params.get(key);
		return value == null ? null : String.valueOf(value);
	}

	/**
	 * Uses a translucent full-screen theme when Utils.getTheme reports 0, meaning the app declares
	 * no theme.
	 */
	private static int theme(Activity activity) {
		int theme = Utils.getTheme(activity);
		return theme == 0 ? android.R.style.Theme_Translucent_NoTitleBar_Fullscreen : theme;
	}

	/**
	 * Adapts the optional listener to a dismiss listener, so every way a dialog closes (back,
	 * dismiss, onDestroy) reaches onClosed.
	 */
	private static DialogInterface.OnDismissListener closed(final CustomerSupportListener listener) {
		return new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (listener != null) {
					listener.onClosed();
				}
			}
		};
	}

	public void showConsult(Activity activity, Map<String, Object> params, CustomerSupportListener listener) {
		userKey = param(params, "userKey");
		// The base URL is the Session's customer_support_url, and every param, userKey included,
		// is appended as a query parameter: base with {userKey=7} becomes base?userKey=7.
		Uri.Builder url = Uri.parse(String.valueOf(Session.getConstants("customer_support_url"))).buildUpon();
		for (Map.Entry<String, Object> param : params.entrySet()) {
			url.appendQueryParameter(param.getKey(), String.valueOf(param.getValue()));
		}
		consultDialog = new CustomerSupportDialog(activity, theme(activity), url.toString());
		consultDialog.setConsultHomeUrl(url.toString());
		consultDialog.setIsLogging(Session.isLogging());
		consultDialog.setOnDismissListener(closed(listener));
		consultDialog.show();
		ZalvovanLog.showConsultView(activity.getApplicationContext(), userKey);
	}

	/**
	 * Params: pinId, title, description, buttonMarket, buttonOpinion, buttonLater1, buttonLater2,
	 * marketUrl, reviewUrl, userKey.
	 */
	public void showReview(Activity activity, Map<String, Object> params, CustomerSupportListener listener) {
		userKey = param(params, "userKey");
		reviewPinId = param(params, "pinId");
		// A status of 2 or more skips the dialog, but the listener still hears onClosed at once,
		// so the caller goes on just as it would after a dismissal.
		if (DataManager.loadReviewStatus(activity.getApplicationContext(), Session.getZone(), reviewPinId) >= 2) {
			if (listener != null) {
				listener.onClosed();
			}
			return;
		}
		// A new dialog on each call; the field keeps the latest one so onActivityResult can close
		// it.
		askReviewDialog = new AskReviewDialog(activity);
		askReviewDialog.setIsLogging(Session.isLogging());
		askReviewDialog.setPinId(reviewPinId);
		askReviewDialog.setTitle(param(params, "title"));
		askReviewDialog.setDescription(param(params, "description"));
		askReviewDialog.setButtonMarket(param(params, "buttonMarket"));
		askReviewDialog.setButtonOpinion(param(params, "buttonOpinion"));
		askReviewDialog.setButtonLater1(param(params, "buttonLater1"));
		askReviewDialog.setButtonLater2(param(params, "buttonLater2"));
		askReviewDialog.setMarketUrl(param(params, "marketUrl"));
		askReviewDialog.setReviewUrl(param(params, "reviewUrl"));
		askReviewDialog.setOnDismissListener(closed(listener));
		askReviewDialog.show();
		ZalvovanLog.showReviewView(activity.getApplicationContext(), reviewPinId);
	}

	/**
	 * The market, or the review page, answered: the user reviewed, so the request closes and is
	 * not asked again.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a REQUEST_REVIEW result that arrives while a review dialog is held counts;
		// resultCode and data are not read.
		if (requestCode == REQUEST_REVIEW && askReviewDialog != null) {
			// The status is saved before dismiss, so it is already stored when the dismiss
			// listener runs.
			DataManager.saveReviewStatus(askReviewDialog.getContext().getApplicationContext(), Session.getZone(), reviewPinId, DataManager.REVIEWED);
			askReviewDialog.dismiss();
			askReviewDialog = null;
		}
	}

	/**
	 * The references are cleared even when the dialogs were already hidden, so a later
	 * onActivityResult does nothing.
	 */
	public void onDestroy() {
		if (consultDialog != null && consultDialog.isShowing()) {
			consultDialog.dismiss();
		}
		if (askReviewDialog != null && askReviewDialog.isShowing()) {
			askReviewDialog.dismiss();
		}
		consultDialog = null;
		askReviewDialog = null;
	}

	/**
	 * The review page knows the user by the userKey cookie.
	 */
	public void setCookie(Activity activity, String url) {
		// Cookies are switched on first so the userKey cookie is kept for that url.
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(url, "userKey=" + userKey);
	}
}
