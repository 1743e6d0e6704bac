/*
 * Schedules, cancels and shows local notifications. Requests reach m_Handler on the main looper.
 * The handler calls LocalNotification_Set or LocalNotification_Cancel, which add or remove a
 * wall-clock alarm keyed by notification id whose broadcast targets this receiver class. When an
 * alarm fires, onReceive takes the carried message, wakes the screen briefly and posts a
 * notification titled with the app name that opens the tinymutants activity. Scheduling and
 * cancelling need MainActivity.GetInstance() to return a live activity.
 */
package com.GalroRen.Notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.DalreTo.MainActivity.MainActivity;
import com.ralnomex.tmus.R;
import com.ralnomex.tmus.tinymutants;

import java.util.Calendar;

public class BpLocalNotification extends BroadcastReceiver {

	/**
	 * Creates the shared instance on the first call; later calls return that same object.
	 */
	public static BpLocalNotification GetInstance(){
		if(m_BpLocalNotification == null){
			m_BpLocalNotification = new BpLocalNotification();
		}
		return m_BpLocalNotification;
	}
	
	public static final int e_BpLocalNotification_Set    = 0;
	public static final int e_BpLocalNotification_Cancel = 1;

	/**
	 * Takes BpNotification's messages: set (arg1 the delay in seconds, arg2 the id, obj the
	 * message) and cancel (arg1 the id).
	 */
	public final Handler m_Handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == e_BpLocalNotification_Set) {
				// The method takes the id first, so arg2 is passed before arg1.
				LocalNotification_Set(msg.arg2, msg.arg1, (String) msg.obj);
			} else if (msg.what == e_BpLocalNotification_Cancel) {
				LocalNotification_Cancel(msg.arg1);
			}
		}
	};

	public void LocalNotification_Set(int notificationID, int delaySecond, String strMessage){
		
		MainActivity.JAVALOG("LocalNotification_Set, notificationID : " + notificationID + ", delaySecond : " + delaySecond + ", strMessage : " + strMessage);
		
		AlarmManager am = (AlarmManager)MainActivity.GetInstance().getSystemService(Context.ALARM_SERVICE);

		// Set the alarm to start at the time we need it to fire off the notification.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		// A delaySecond of 90 fires the alarm 90 seconds from now; zero or a negative value gives
		// a time already past, which AlarmManager fires at once.
		cal.add(Calendar.SECOND, delaySecond);

		// Intent to call when the alarm goes off.
		Intent intent = new Intent(MainActivity.GetInstance(), BpLocalNotification.class);
		intent.putExtra("alarm_message", strMessage);

		// The id is the request code, so each id has one pending intent. Setting an id again
		// updates its message through FLAG_UPDATE_CURRENT, and set() replaces that id's earlier
		// alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.GetInstance(), notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
	}
	
	public void LocalNotification_Cancel(int notificationID){
		
		MainActivity.JAVALOG("LocalNotification_Cancel, notificationID : " + notificationID);
		
		AlarmManager am = (AlarmManager)MainActivity.GetInstance().getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(MainActivity.GetInstance(), BpLocalNotification.class);
		// Extras take no part in pending-intent matching, so this intent with the same request
		// code finds the pending intent the alarm holds.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.GetInstance(), notificationID, intent, 0);
		
		am.cancel(pendingIntent);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {

		// Expects the alarm_message extra that LocalNotification_Set puts on every intent it
		// schedules.
		m_alert = intent.getExtras().getString("alarm_message");

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		if(notificationManager != null) {

			// The lock turns the screen on while the notification is posted; ON_AFTER_RELEASE
			// keeps it lit briefly afterwards.
			PowerManager.WakeLock wakeLock = createAndAcquireCpuWakeLock(context);

			NotificationManager notiManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent notiIntent = new Intent(context, tinymutants.class);
			notiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notiIntent, 0);

			// Set basic parameters (title, content, icon, intent)
			Notification notification = new NotificationCompat.Builder(context.getApplicationContext())
					.setContentTitle(context.getResources().getString(
							context.getResources().getIdentifier("app_name", "string", context.getPackageName()))).setContentText(m_alert)
							.setSmallIcon(R.drawable.icon)
							.setContentIntent(contentIntent).build();

			// Set custom parameters (sound, vibration, auto cancel)
			notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
			notification.flags = Notification.FLAG_AUTO_CANCEL;

			// The current time cast to int is the id, so each firing normally adds its own entry
			// rather than replacing the last one.
			notiManager.notify((int) System.currentTimeMillis(), notification);

			if (wakeLock != null)
				wakeLock.release();
		}
	}

	private PowerManager.WakeLock createAndAcquireCpuWakeLock(Context context) {
		PowerManager powerManager = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		final PowerManager.WakeLock cpuWakeLock = powerManager.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "hello");
		cpuWakeLock.acquire();
		return cpuWakeLock;
	}

	private static BpLocalNotification m_BpLocalNotification = null;
	private String m_alert;
}
