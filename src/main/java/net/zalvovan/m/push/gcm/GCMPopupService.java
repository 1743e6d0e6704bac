/*
 * Shows a push as an overlay window drawn above other apps. GCMIntentService starts it while the
 * screen is off, passing title, message, imageUrl, url and pushId as extras. Each start releases
 * the wake lock the caller took, removes any popup still on screen, inflates the host app's
 * nm_push_layout by resource name, fills it in and adds it to the WindowManager. The close button
 * dismisses the popup. The run button dismisses it, logs the execution, opens the url or the app,
 * and cancels the status-bar notification. At most one popup exists at a time, held in pushLayout.
 */
package net.zalvovan.m.push.gcm;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.zalvovan.m.Session;
import net.zalvovan.m.push.gcm.impl.AlarmWakeLock;
import net.zalvovan.m.push.gcm.impl.GetBitmapListener;
import net.zalvovan.m.push.gcm.impl.ZalvovanLog;
import net.zalvovan.m.push.gcm.impl.Network;
import net.zalvovan.m.push.gcm.impl.SharedPreferencesStorage;
import net.zalvovan.m.push.gcm.impl.Utils;

public class GCMPopupService extends Service {

	/**
	 * Fields rather than locals, because the run button's listener reads url and pushId when it is
	 * tapped.
	 */
	private String title, message, imageUrl, url;
	private long pushId;
	private View pushLayout;
	private WindowManager windowManager;
	/**
	 * Does nothing when no popup is attached, so a tap after the layout was already replaced or
	 * removed won't remove the view twice.
	 */
	private void removePushLayout() {
		if(pushLayout != null) {
			windowManager.removeView(pushLayout);
			pushLayout = null;
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Released before any early return, so the wake lock ends even when no popup is shown.
		AlarmWakeLock.releaseWakeLock();
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// A new push replaces the popup on screen instead of stacking a second window.
		removePushLayout();
		// A sticky restart after the process was killed brings no intent, and nothing to show.
		if (intent == null) {
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}
		
		Bundle bundle = intent.getExtras();
		// With no extras, the fields keep the previous push's values.
		if (bundle != null) {
			title = bundle.getString("title");
			message = bundle.getString("message");
			imageUrl = bundle.getString("imageUrl");
			url = bundle.getString("url");
			// The default of 0 matches the id GCMIntentService uses when a push has no pushId.
			pushId = bundle.getLong("pushId", 0);
		}
		
		// Views are found by resource name at run time, so the host app must ship nm_push_layout
		// and its ids; 0 means the layout was not found.
		int pushLayoutId = Utils.getResourceId(getApplicationContext(), "layout", "nm_push_layout");
		if(pushLayoutId == 0) {
			Log.e("ZalvovanS.Push", "Layout not found : nm_push_layout.xml");
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}
		pushLayout = LayoutInflater.from(getApplicationContext()).inflate(pushLayoutId, null);
		
		/** Close button **/
		int closeButtonId = Utils.getResourceId(getApplicationContext(), "id", "nm_push_close");
		Button closeButton = (Button) pushLayout.findViewById(closeButtonId);
		closeButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Acts on the release of a touch, so one tap dismisses the popup once.
				if (MotionEvent.ACTION_UP == event.getAction()) {
					removePushLayout();
					stopSelf();
					return true;
				} else {
					return false;
				}
			}
		});
		
		/** Run button **/
		int runButtonId = Utils.getResourceId(getApplicationContext(), "id", "nm_push_run");
		Button runButton = (Button) pushLayout.findViewById(runButtonId);
		runButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (MotionEvent.ACTION_UP == event.getAction()) {
					removePushLayout();
					stopSelf();
					
					SharedPreferencesStorage storage = new SharedPreferencesStorage(getApplicationContext());
					String userKey = storage.loadUserKey();
					ZalvovanLog.receivedPushExecute(getApplicationContext(), Session.getGameCode(), userKey, pushId);
					
					Intent newIntent;
					if (TextUtils.isEmpty(url)) {
						String packageName = getPackageName();
						newIntent = getPackageManager().getLaunchIntentForPackage(packageName);
						newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					} else {
						newIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						// Starting an activity from a service needs FLAG_ACTIVITY_NEW_TASK, since
						// there is no activity task to join.
						newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					startActivity(newIntent);
					
					NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			        // Removes the status-bar notification for this push, which was posted under
			        // the shared id.
			        notificationManager.cancel(GCMIntentService.NOTIFICATION_ID);
					
			        return true;
				} else {
					return false;
				}
			}
		});
		
		/** title **/
		int titleTextViewId = Utils.getResourceId(getApplicationContext(), "id", "nm_push_title");
		final TextView titleTextView = (TextView) pushLayout.findViewById(titleTextViewId);
		if (TextUtils.isEmpty(title)) {
			titleTextView.setVisibility(View.GONE);
		} else {
			titleTextView.setText(Html.fromHtml(title));
		}
		
		/** message **/
		int messageTextViewId = Utils.getResourceId(getApplicationContext(), "id", "nm_push_message");
		final TextView messageTextView = (TextView) pushLayout.findViewById(messageTextViewId);
		if (TextUtils.isEmpty(message)) {
			messageTextView.setVisibility(View.GONE);
		} else {
			messageTextView.setText(Html.fromHtml(message));
		}
		
		/** Image **/
		int imageViewId = Utils.getResourceId(getApplicationContext(), "id", "nm_push_image");
		final ImageView imageView = (ImageView) pushLayout.findViewById(imageViewId);
		if (TextUtils.isEmpty(imageUrl)) {
			imageView.setVisibility(View.GONE);
		} else {
			// With an image, the text views are hidden; if the download fails the image view is
			// hidden too, leaving only the buttons.
			titleTextView.setVisibility(View.GONE);
			messageTextView.setVisibility(View.GONE);
			
			GetBitmapListener getBitmapListener = new GetBitmapListener() {
				
				@Override
				public void onGetBitmap(int responseCode, Bitmap bitmap) {
					if (responseCode == 0) {
						imageView.setImageBitmap(bitmap);
					} else {
						imageView.setVisibility(View.GONE);
					}
				}
			};
			Network.getBitmap(getApplicationContext(), imageUrl, getBitmapListener);
		}
		
		setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		
		// This constructor makes the window match the parent in both directions. TYPE_PHONE draws
		// it above other apps, which needs the overlay permission, and FLAG_NOT_FOCUSABLE leaves
		// key input to the windows behind it.
		WindowManager.LayoutParams windowManagerParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT
				);
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(pushLayout, windowManagerParams);
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
}
