/*
 * Handles GCM callbacks. onMessage hands the intent to startGCMIntentService, which decodes the
 * title and alert and resolves the sound to a raw-resource URI. A push carrying pushId,
 * reserveType and reservedDate is then scheduled or cancelled through AlarmManager. Any other
 * push, outside the quiet hours set in PushImpl, is logged and forwarded to a service named in
 * manifest meta-data, shown as a status-bar notification and, if requested, shown as a
 * GCMPopupService overlay; image downloads get one retry. onRegistered and onUnregistered store
 * the registration id in the PushImpl singleton, report once to its pending InitializeListener,
 * and registration also calls updatePushInfo with the saved user key and allow flag.
 */
package net.zalvovan.m.push.gcm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Locale;
import java.util.Set;

import net.zalvovan.m.Session;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.push.gcm.impl.AlarmWakeLock;
import net.zalvovan.m.push.gcm.impl.GetBitmapListener;
import net.zalvovan.m.push.gcm.impl.ZalvovanLog;
import net.zalvovan.m.push.gcm.impl.Network;
import net.zalvovan.m.push.gcm.impl.PushImpl;
import net.zalvovan.m.push.gcm.impl.SharedPreferencesStorage;
import net.zalvovan.m.push.gcm.impl.Utils;
import net.zalvovan.m.push.listener.InitializeListener;
import net.zalvovan.m.push.listener.UpdatePushListener;

public class GCMIntentService extends GCMBaseIntentService {
	
	/**
	 * One id for every notification posted here, so each new notification replaces the previous
	 * one; GCMPopupService cancels by this same id when its run button is tapped.
	 */
	public static final int NOTIFICATION_ID = 20140626;
	/**
	 * Reassigned from the system service before each notify, so it only ever holds the manager
	 * last used.
	 */
	private NotificationManager mNotificationManager;
	
	public GCMIntentService() {
		// GCMBaseIntentService takes the sender id at construction, so PushImpl must already hold
		// it when the system creates this service.
		super(PushImpl.getInstance().getSendderId());
	}
	
	/**
	 * Starts the popup only when the screen is off or PowerManager is unavailable; the wake lock
	 * taken here is released first thing in GCMPopupService.onStartCommand.
	 */
	private void startGCMPopService(String title, String message, String imageUrl, String url, long pushId) {
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		if(powerManager == null || !powerManager.isScreenOn()) {
			AlarmWakeLock.wakeLock(getApplicationContext());
			Intent pushActivityIntent = new Intent(getApplicationContext(), GCMPopupService.class);
			pushActivityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			pushActivityIntent.putExtra("title", title);
			pushActivityIntent.putExtra("message", message);
			pushActivityIntent.putExtra("imageUrl", imageUrl);
			pushActivityIntent.putExtra("url", url);
			pushActivityIntent.putExtra("pushId", pushId);
			startService(pushActivityIntent);
		} else {
			if(Session.isLogging()) {
				StringBuffer buffer = new StringBuffer();
				buffer.append("ScreenOn  : ");
				buffer.append(powerManager.isScreenOn());
				buffer.append("\ndon't show popup");
				Log.i("ZalvovanS.Push", buffer.toString());
			}
		}
	}
	
	/**
	 * Delays the popup until the image downloads, trying at most twice; if both attempts fail, no
	 * popup appears. The downloaded bitmap is not passed on, and GCMPopupService fetches imageUrl
	 * again itself.
	 */
	private void startImagePushService(final String title, final String message, final String imageUrl, final String url, final long pushId) {
		GetBitmapListener retryGetBitmapListener = new GetBitmapListener() {
			
			@Override
			public void onGetBitmap(int responseCode, Bitmap bitmap) {
				// A responseCode of 0 is treated as a successful download; any other value counts
				// as failure.
				if (responseCode == 0) {
					startGCMPopService(title, message, imageUrl, url, pushId);
				}
			}
		};
		
		GetBitmapListener getBitmapListener = new GetBitmapListener() {
			
			@Override
			public void onGetBitmap(int responseCode, Bitmap bitmap) {
				if (responseCode == 0) {
					startGCMPopService(title, message, imageUrl, url, pushId);
				} else {
					// The retry listener makes no further request, which caps the downloads at
					// two.
					Network.getBitmap(getApplicationContext(), imageUrl, retryGetBitmapListener);
				}
			}
		};
		
		Network.getBitmap(getApplicationContext(), imageUrl, getBitmapListener);
		
	}
	
	private void startPushService(String title, String message, String imageUrl, String url, long pushId) {
		// An empty or null image URL skips the download and starts the popup at once.
		if (!TextUtils.isEmpty(imageUrl)) {
			startImagePushService(title, message, imageUrl, url, pushId);
		} else {
			startGCMPopService(title, message, imageUrl, url, pushId);
		}
	}
	
	/**
	 * URL-decodes as UTF-8, so "Hello+World%21" becomes "Hello World!". Malformed input such as
	 * "50%" throws, and a null input throws too; in both cases the input is returned unchanged.
	 */
	private String decodeString(String string) {
		String returnValue;
		try {
			returnValue = URLDecoder.decode(string, "UTF-8");
		} catch (Exception e) {
			returnValue = string;
		}
		return returnValue;
	}
	
	/**
	 * Forwards the original GCM intent to the app's own service, but only when
	 * Utils.checkPermission reports the custom permission as granted. The class name comes from
	 * the manifest meta-data key, and any failure is printed and swallowed.
	 */
	private void startUserPushService(Intent intent) {
		String userPermission = "zalvovan.permission.CUSTOM_PUSH_SERVICE";
		boolean isUserPermission = Utils.checkPermission(getApplicationContext(), userPermission);
		if (isUserPermission) {
			if(Session.isLogging()) {
				Log.i("ZalvovanS.Push", "zalvovan.permission.CUSTOM_PUSH_SERVICE is granted");
			}
			try {
				ApplicationInfo ai = getApplicationContext().getPackageManager().getApplicationInfo(getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
				// With no meta-data in the manifest, metaData is null and the exception lands in
				// the catch below.
				String userPushClassName = ai.metaData.getString("net.zalvovan.m.push.service");
				
				if (TextUtils.isEmpty(userPushClassName)) {
					StringBuffer message = new StringBuffer();
					 message.append("You are not setting meta-data\n");
					 message.append("please check your AndroidManifest.xml\n");
					 message.append("<meta-data\n");
					 message.append("android:name=\"net.zalvovan.m.push.service\"\n");
					 message.append("android:value=\"Your class name\" />\n");
					Log.e("ZalvovanS.Push", message.toString());
				} else {
					ComponentName componentName = new ComponentName(getApplicationContext().getPackageName(), userPushClassName);
					// setComponent changes the intent given to onMessage in place, turning it into
					// an explicit intent for the named class in this package.
					startService(intent.setComponent(componentName));
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The hours come from PushImpl. If either bound is 0, the quiet window is disabled. A message
	 * is suppressed when the hour is from the start to the end, both included, and a window whose
	 * start is after its end runs across midnight. Examples: start 22, end 7 suppresses
	 * 22:00–07:59; start 9, end 17 suppresses 09:00–17:59.
	 */
	private boolean isShowPush() {
		PushImpl push = PushImpl.getInstance();
		int ignoreStartHour = push.getIgnoreStartHour();
		int ignoreEndHour = push.getIgnoreEndHour();
		if (ignoreStartHour != 0 && ignoreEndHour != 0) {
			// HOUR_OF_DAY is 0 to 23 in the device's default time zone, so midnight can't be a
			// window bound because 0 disables the window.
			Calendar calendar = Calendar.getInstance(Locale.getDefault());
			int currentHour = calendar.get(Calendar.HOUR_OF_DAY); 
			// Trace for start 22, end 7: at hour 3, 22<=7 is false, so the OR branch runs, and
			// 7>=3 suppresses; at hour 12, both 22<=12 and 7>=12 are false, so the push shows.
			if (ignoreStartHour <= ignoreEndHour ? ignoreStartHour <= currentHour && ignoreEndHour >= currentHour : ignoreStartHour <= currentHour || ignoreEndHour >= currentHour) {
				if(Session.isLogging()) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("Set ignore time");
					buffer.append("\nignoreStartHour : ");
					buffer.append(ignoreStartHour);
					buffer.append("\nignoreEndHour : ");
					buffer.append(ignoreEndHour);
					buffer.append("\ncurrentHour : ");
					buffer.append(currentHour);
					buffer.append("\ndon't show popup");
					Log.i("ZalvovanS.Push", buffer.toString());
				}
				return false;
			}
		}
		return true;
	}
	
	private void startGCMIntentService(Intent intent) {
		Bundle bundle = intent.getExtras();
    	
    	if(Session.isLogging()) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("Push data : ");
			buffer.append(bundle.toString());
			Set<String> ketSet = bundle.keySet();
			for(final String key : ketSet) {
				buffer.append("\n");
				buffer.append(key);
				buffer.append(" : ");
				buffer.append(bundle.get(key));
			}
			Log.i("ZalvovanS.Push", buffer.toString());
		}
    	
    	// Every field arrives as a string, and pushId must be numeric text: a reserved push parses
    	// it as an int and any other push as a long.
    	String pushId = bundle.getString("pushId");
    	String reserveType = bundle.getString("reserveType");
    	String reservedDate = bundle.getString("reservedDate");
    	String title = bundle.getString("title");
		String alert = bundle.getString("alert");
		String url = bundle.getString("url");
		// Decoding runs before the empty-title fallback, so a missing title, which stays null
		// through decodeString, still gets the application name.
		title = decodeString(title);
		alert = decodeString(alert);
		String sound = bundle.getString("sound");
		String pushImageFilePath = bundle.getString("pushImageFilePath");
		String popupType = bundle.getString("popupType");
		String pushPopupImageFilePath = bundle.getString("pushPopupImageFilePath");
		
		String pushSound = sound;
		if (!TextUtils.isEmpty(sound)) {
			pushSound = "android.resource://" + getApplicationContext().getPackageName() + "/raw/";
			String pushSounds[] = sound.split("\\.");
			pushSound += pushSounds[0];
			int rawResourceId = Utils.getResourceId(getApplicationContext(), "raw", pushSounds[0]);
			if (rawResourceId == 0) {
				if(Session.isLogging()) {
					Log.i("ZalvovanS.Push", "Sound file not setting. set default.");
				}
				pushSound = "default";
			}
			
		}
    	
		if (TextUtils.isEmpty(title)) {
			title = Utils.getApplicationName(getApplicationContext());
		}
		
		// A missing alert becomes "", so later steps get a non-null message, and the popup hides
		// its message view for it.
		if (alert == null) {
			alert = "";
		}
		
		// A push is treated as reserved only when all three of pushId, reserveType and
		// reservedDate are present; otherwise it is handled now.
		if (pushId != null && reserveType != null && reservedDate != null) {
			long reservedDateTime = Utils.getTime(reservedDate);
			
			// The scheduled intent carries the unresolved sound but no pushId, reserveType or
			// reservedDate, so if it comes back through this method it takes the display branch
			// instead of being scheduled again.
			Intent newIntent = new Intent(getApplicationContext(), PushBroadcastReceiver.class);
			newIntent.setAction("com.google.android.c2dm.intent.RECEIVE");
			newIntent.putExtra("reservedPush", true);
			newIntent.putExtra("title", title);
			newIntent.putExtra("alert", alert);
			newIntent.putExtra("sound", sound);
			newIntent.putExtra("pushImageFilePath", pushImageFilePath);
			newIntent.putExtra("popupType", popupType);
			newIntent.putExtra("pushPopupImageFilePath", pushPopupImageFilePath);
			newIntent.putExtra("url", url);
			
			// Using pushId as the request code gives the same PendingIntent for the same pushId,
			// because matching ignores extras. That lets a "D" cancel an alarm set by an earlier
			// "C", and lets FLAG_UPDATE_CURRENT replace the stored extras.
			PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), Integer.valueOf(pushId), newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			if (reserveType.equals("C")) {
				AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
				// RTC_WAKEUP treats reservedDateTime as wall-clock milliseconds and wakes the
				// device when it fires.
				am.set(AlarmManager.RTC_WAKEUP, reservedDateTime, sender);
			} else if (reserveType.equals("D")) {
				AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
				am.cancel(sender);
			} else {
				if(Session.isLogging()) {
					Log.i("ZalvovanS.Push", "reserveType is wrong");
				}
			}
		} else {
			boolean showPush = isShowPush();
			
			if (showPush) {
				// Stays 0 when pushId is absent or empty; this id goes to both the receipt log and
				// the popup.
				long id = 0;
				if (!TextUtils.isEmpty(pushId)) {
					id = Long.valueOf(pushId);
				}
				
				// This is the push.gcm.impl storage class, read here only for the user key sent
				// with the receipt.
				SharedPreferencesStorage storage = new SharedPreferencesStorage(getApplicationContext());
				String userKey = storage.loadUserKey();
				ZalvovanLog.receivePush(getApplicationContext(), Session.getGameCode(), userKey, id);
				
				// The custom service gets the push before the notification and popup are shown.
				startUserPushService(intent);
				
				sendNotification(title, alert, pushImageFilePath, pushSound, url);
				// The notification uses pushImageFilePath, while the popup uses
				// pushPopupImageFilePath, so each can have its own image or none.
				if(!TextUtils.isEmpty(popupType) && !popupType.equals("none")) {
					startPushService(title, alert, pushPopupImageFilePath, url, id);
				}
			}
		}
	}
	
	/**
	 * Builds a big-picture notification. It has no url parameter, so a tap always opens the app's
	 * launch intent. Unlike the plain path, no lights or vibrate defaults are set, and "noSound"
	 * leaves it silent.
	 */
	private void notifiyImageNotification(String title, String message, Bitmap bitmap, String sound) {
		mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
    	
    	PendingIntent contentIntent;
    	Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
    	
		/** Notification Image Style **/
		int appIconId = Utils.getResourceId(getApplicationContext(), "drawable", "ic_launcher");
		
		NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(Html.fromHtml(message))
				.setBigContentTitle(Html.fromHtml(title));
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
			.setSmallIcon(appIconId)
			.setContentTitle(Html.fromHtml(title))
			.setContentText(Html.fromHtml(message))
			.setAutoCancel(true)
			.setPriority(NotificationCompat.PRIORITY_MAX)
			.setContentIntent(contentIntent)
			.setStyle(style);
		
		if (TextUtils.isEmpty(sound)) {
			builder.setDefaults(Notification.DEFAULT_SOUND);
		} else if (sound.equals("default")) {
			builder.setDefaults(Notification.DEFAULT_SOUND);
		} else if (!sound.equals("noSound")) {
			builder.setSound(Uri.parse(sound));
		}
		Notification notification = builder.build();
		mNotificationManager.notify(NOTIFICATION_ID, notification);
	}
	
	/**
	 * Uses the same two-attempt download as the popup; if both attempts fail, no notification of
	 * any kind is posted for this push.
	 */
	private void sendImageNotification(final String title, final String message, String imageUrl, final String sound) {
		GetBitmapListener retryGetBitmapListener = new GetBitmapListener() {
			
			@Override
			public void onGetBitmap(int responseCode, Bitmap bitmap) {
				if (responseCode == 0) {
					notifiyImageNotification(title, message, bitmap, sound);
				}
			}
		};
		
		GetBitmapListener getBitmapListener = new GetBitmapListener() {
			
			@Override
			public void onGetBitmap(int responseCode, Bitmap bitmap) {
				if (responseCode == 0) {
					notifiyImageNotification(title, message, bitmap, sound);
				} else {
					Network.getBitmap(getApplicationContext(), imageUrl, retryGetBitmapListener);
				}
			}
		};
		
		Network.getBitmap(getApplicationContext(), imageUrl, getBitmapListener);
	}
	
	/**
	 * Without an image, builds the notification here; a tap opens url with ACTION_VIEW when one is
	 * given, or else the app. With an image, the work moves to the async big-picture path.
	 */
	private void sendNotification(String title, String message, String imageUrl, String sound, String url) {
		if (TextUtils.isEmpty(imageUrl)) {
			mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			
	    	Intent intent;
	    	if (TextUtils.isEmpty(url)) {
	    		intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
	        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    	} else {
	    		intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	    	}
	    	PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
	    	
			/** Notification Style **/
			int appIconId = Utils.getResourceId(getApplicationContext(), "drawable", "ic_launcher");
			NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
				.setSmallIcon(appIconId)
				.setContentTitle(Html.fromHtml(title))
				.setContentText(Html.fromHtml(message))
				.setContentIntent(contentIntent)
				.setPriority(NotificationCompat.PRIORITY_MAX)
				.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
				.setAutoCancel(true);
			
			// setDefaults replaces the flags set above, so in these two branches the sound is
			// added to the lights and vibrate.
			if (TextUtils.isEmpty(sound)) {
				builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
			} else if (sound.equals("default")) {
				builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
			} else if (!sound.equals("noSound")) {
				// A custom sound URI is added on top of the lights and vibrate defaults set above,
				// and "noSound" keeps only lights and vibrate.
				builder.setSound(Uri.parse(sound));
			}
			
			Notification notification = builder.build();
			mNotificationManager.notify(NOTIFICATION_ID, notification);
		} else {
			sendImageNotification(title, message, imageUrl, sound);
		}
	}
	
	@Override
	protected void onError(Context context, String errorId) {
		if(Session.isLogging()) {
			Log.i("ZalvovanS.Push", "onError. errorId : " + errorId);
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		if(Session.isLogging()) {
			Log.i("ZalvovanS.Push", "Push received");
		}
		startGCMIntentService(intent);
    }

	@Override
	protected void onRegistered(Context context, String registrationId) {
		if(Session.isLogging()) {
			Log.i("ZalvovanS.Push", "onRegistered. registrationId : " + registrationId);
		}
		PushImpl push = PushImpl.getInstance();
		push.setRegistrationId(registrationId);
		InitializeListener initializeListener = push.getInitializeListener();
		if (initializeListener != null) {
			Result result = new Result("NETMARBLES_SDK", 0, "Success");
			initializeListener.onInitialized(result);
			push.setDefaultInitializeListener();
		}
		
		SharedPreferencesStorage storage = new SharedPreferencesStorage(context);
		int pushAllowFlagInteger = storage.loadPushAllowFlag();
		boolean pushAllowFlag;
		// A stored value of 1 disables push; any other value, including whatever loadPushAllowFlag
		// returns when nothing is stored, enables it.
		if (1 == pushAllowFlagInteger) {
			pushAllowFlag = false;
		} else {
			pushAllowFlag = true;
		}
		
		String savedUserKey = push.getSavedUserKey(context);
		// The update result is only logged, so a failed update doesn't change anything else here.
		push.updatePushInfo(context, null, savedUserKey, pushAllowFlag, new UpdatePushListener() {
			
			@Override
			public void onUpdated(Result result) {
				if(Session.isLogging()) {
					Log.i("ZalvovanS.Push", "push update : " + result.getMessage());
				}
			}
		});
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		if(Session.isLogging()) {
			Log.i("ZalvovanS.Push", "onUnregistered. registrationId : " + registrationId);
		}
		PushImpl push = PushImpl.getInstance();
		push.setRegistrationId(registrationId);
		InitializeListener initializeListener = push.getInitializeListener();
		if (initializeListener != null) {
			Result result = new Result("NETMARBLES_SDK", 65538, "RegistrationId unregistered");
			initializeListener.onInitialized(result);
			push.setDefaultInitializeListener();
		}
	}
}
