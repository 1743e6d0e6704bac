/*
 * Robolectric tests for notifications, driven from the engine side and the delivery side. They
 * cover local alarms set through BpNotification, GCM messages and registrations handled by the
 * app's own GCMIntentService and by the push library's service, reserved pushes that become
 * alarms, and quiet hours read from the settings stub. Each test starts with the push, settings
 * and PlayHaven stubs reset and a resumed MainActivity. The gcm helper stands in for delivery: it
 * broadcasts to the app's package, finds the service a receiver started, runs it, waits for its
 * worker to stop it, then drains the main looper. Assertions read the shadowed NotificationManager
 * and AlarmManager.
 */
package com.GalroRen.Notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.BpNotification;
import com.GalroRen.Zalvovan.BpZalvovanNotification;
import com.GalroRen.Zalvovan.BpZalvovanS;
import com.GalroRen.Zalvovan.BpZalvovanSTest;
import com.playhaven.android.PlayHaven;
import com.ralnomex.tmus.Host;
import com.ralnomex.tmus.LocalServer;

import engine.Engine;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalvovan.m.push.gcm.GCMPopupService;
import net.zalvovan.m.stub.PushServer;
import net.zalvovan.m.stub.SettingsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private Application application;
	private MainActivity activity;

	@Before
	public void setUp() {
		// These stubs hold their state in statics, so without a reset one test's registrations and
		// settings would leak into the next.
		PushServer.reset();
		SettingsServer.reset();
		PlayHaven.calls.clear();
		application = RuntimeEnvironment.getApplication();
		activity = Host.launch().create().start().resume().get();
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) application.getSystemService(Context.ALARM_SERVICE));
	}

	/** GCM delivers to the app: its receivers start their services, which Android then runs. */
	private void gcm(Intent delivery, Class<? extends Service> service) throws Exception {
		// setPackage keeps the broadcast inside this app, so only its own receivers get it.
		application.sendBroadcast(delivery.setPackage(application.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started;
		// Started services are consumed in order, skipping any other class until the wanted one.
		// When none is left, started is null, so a service that was never started fails here with
		// a NullPointerException.
		do {
			started = shadowOf(application).getNextStartedService();
		} while (!service.getName().equals(started.getComponent().getClassName()));
		// The service is built and its onStartCommand called directly with the started intent,
		// since Robolectric only records started services and does not run them.
		Service running = Robolectric.buildService(service, started).create().get();
		running.onStartCommand(started, 0, 1);
		// the service's worker stops it when done; what it posted then runs, images load
		for (int i = 0; i < 500 && !shadowOf(running).isStoppedBySelf(); i++) {
			Thread.sleep(10);
		}
		// Twenty short sleep-and-idle rounds let work posted from background threads, such as
		// image loads, reach the main looper and post its notifications.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void localNotificationFiresAndCancelRemovesItsAlarm() throws Exception {
		assertEquals("GCM_SENDER_ID", BpNotification.GetGCM_SenderID());
		// Engine.call invokes the static method with these arguments: 3600 seconds ahead, id 7,
		// and the text.
		Engine.call(BpNotification.class, "LocalNotification_Set", 3600, 7, "Energy full");
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		// The trigger time must be 3600 × 1000 ms from now, with a minute of slack.
		assertTrue(Math.abs(alarm.triggerAtTime - System.currentTimeMillis() - 3600000) < 60000);
		// Sending the alarm's PendingIntent fires it as the system would. The title is the fixed
		// game code and the text is the one given.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Notification notification = notifications().get(0);
		assertEquals("tinymutants", shadowOf(notification).getContentTitle());
		assertEquals("Energy full", shadowOf(notification).getContentText());

		// Cancelling with the same id 7 removes the alarm that was set, leaving none.
		Engine.call(BpNotification.class, "LocalNotification_Cancel", 7);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void gcmMessageAndRegistrationThroughTheAppsReceiver() throws Exception {
		// A message whose uri names a placement shows its own notification and preloads that
		// placement, which adds a second notification.
		gcm(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "Event").putExtra("alert", "Double gold")
				.putExtra("uri", "playhaven://com.playhaven.android/?placement=sale").putExtra("message_id", "42"), com.ralnomex.tmus.GCMIntentService.class);
		// the alert's own notification, and the preloaded PlayHaven placement's
		assertEquals(2, notifications().size());
		assertTrue(notifications().stream().anyMatch(n -> "Double gold".equals(String.valueOf(shadowOf(n).getContentText()))));
		assertTrue(PlayHaven.calls.contains("preload sale"));

		gcm(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-1"), com.ralnomex.tmus.GCMIntentService.class);
		Intent registered = null;
		// The loop keeps the last PUSH_REGISTERED broadcast, so a later registration wins over an
		// earlier one.
		for (Intent broadcast : shadowOf(application).getBroadcastIntents()) {
			registered = "zalvovan.push.action.PUSH_REGISTERED".equals(broadcast.getAction()) ? broadcast : registered;
		}
		assertEquals("reg-1", registered.getStringExtra("registrationId"));
		assertEquals("GCM_SENDER_ID", registered.getStringExtra("senderId"));
		assertTrue(PlayHaven.calls.contains("push tracking reg-1"));
	}

	@Test
	public void zalvovanPushInitializesUpdatesAndNotifies() throws Exception {
		try (LocalServer server = new LocalServer()) {
			BpZalvovanSTest.putSettings(server);
			// Settings must be in place before Init, and Init before Initialize. Initialize asks
			// GCM for a registration, found below as a started REGISTER service.
			BpZalvovanS.GetInstance().Init();
			BpZalvovanNotification.GetInstance().Initialize();
			shadowOf(Looper.getMainLooper()).idle();
			Intent register;
			do {
				register = shadowOf(application).getNextStartedService();
			} while (!"com.google.android.c2dm.intent.REGISTER".equals(register.getAction()));
			gcm(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-2"), net.zalvovan.m.push.gcm.GCMIntentService.class);
			// The reg-2 id from the previous delivery is sent with CN7; the stub files the game
			// code, the CN and a flag under that id.
			Engine.call(BpNotification.class, "SendPushRegistration", "CN7", 0);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("tinymutants CN7 true", PushServer.registrations.get("reg-2"));

			// the screen is off: the popup comes too
			shadowOf((PowerManager) application.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
			// The alert arrives URL-encoded and must show decoded as the notification text. pushId
			// arrives as a string and is passed on to the popup as a long.
			gcm(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("pushId", "9").putExtra("title", "Sale").putExtra("alert", "50%25 off").putExtra("popupType", "text"), net.zalvovan.m.push.gcm.GCMIntentService.class);
			Notification notification = notifications().get(0);
			assertEquals("50% off", shadowOf(notification).getContentText().toString());
			Intent popup;
			do {
				popup = shadowOf(application).getNextStartedService();
			} while (!GCMPopupService.class.getName().equals(popup.getComponent().getClassName()));
			assertEquals("Sale", popup.getStringExtra("title"));
			assertEquals(9L, popup.getLongExtra("pushId", 0));
			// restarted by the system with no intent, the popup shows nothing and stops
			GCMPopupService restarted = Robolectric.buildService(GCMPopupService.class).create().get();
			// A null intent, as after a restart by the system, makes the popup stop itself without
			// showing anything.
			restarted.onStartCommand(null, 0, 2);
			assertTrue(shadowOf(restarted).isStoppedBySelf());
			assertNotNull(server.waitFor("service=push", 5000));
		}
	}

	@Test
	public void reservedPushesAreAlarmsAndQuietHoursHoldPushesBack() throws Exception {
		// Type C schedules an alarm at reservedDate, parsed as yyyyMMddHHmmss in the default time
		// zone, and shows nothing yet. Type D with the same pushId removes that alarm.
		Intent reserved = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("pushId", "5").putExtra("reserveType", "C").putExtra("reservedDate", "20301224180000").putExtra("alert", "Merry");
		gcm(reserved, net.zalvovan.m.push.gcm.GCMIntentService.class);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(new java.text.SimpleDateFormat("yyyyMMddHHmmss").parse("20301224180000").getTime(), alarm.triggerAtTime);
		assertTrue(notifications().isEmpty());
		gcm(reserved.putExtra("reserveType", "D"), net.zalvovan.m.push.gcm.GCMIntentService.class);
		assertTrue(alarms().getScheduledAlarms().isEmpty());

		Map<String, String> settings = new HashMap<String, String>();
		// A start hour later than the end hour is a window that wraps past midnight; 23 to 22
		// covers nearly the whole day, so this push is held back.
		settings.put("push_ignore_start_hour", "23");
		settings.put("push_ignore_end_hour", "22");
		SettingsServer.put("platform", "real", settings);
		BpZalvovanS.GetInstance().Init();
		gcm(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("alert", "Late night"), net.zalvovan.m.push.gcm.GCMIntentService.class);
		assertTrue(notifications().isEmpty());
		// a window within one day holds back only its own hours
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// The window is put in the half of the day the test is not running in: 20 to 21 before
		// noon, otherwise 1 to 2. At 15:00, for example, the 1 to 2 window does not apply and the
		// push shows.
		settings.put("push_ignore_start_hour", hour < 12 ? "20" : "1");
		settings.put("push_ignore_end_hour", hour < 12 ? "21" : "2");
		SettingsServer.put("platform", "real", settings);
		BpZalvovanS.GetInstance().Init();
		gcm(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("alert", "Daytime"), net.zalvovan.m.push.gcm.GCMIntentService.class);
		assertEquals(1, notifications().size());
	}
}
