/*
 * Holds the device's push state as one lazily created instance. initialize reads the sender id,
 * then either reuses the registration GCM already has or starts a new one, keeping the caller's
 * listener until that registration is answered. setRegistrationId supplies the id that
 * updatePushInfo needs, so a user update before registration fails. The quiet hours are read from
 * the session's constants on every call, and the user key and allow flag are kept through
 * SharedPreferencesStorage.
 */
package net.zalvovan.m.push.gcm.impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gcm.GCMRegistrar;

import net.zalvovan.m.Session;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.push.listener.InitializeListener;
import net.zalvovan.m.push.listener.UpdatePushListener;
import net.zalvovan.m.stub.PushServer;

/**
 * The platform's push: GCM registration with the app's sender id (meta-data
 * net.zalvovan.m.push.id), the quiet hours from the settings (push_ignore_start_hour and
 * push_ignore_end_hour, 0 for none), and the user's registration with the push service.
 */
public class PushImpl {
	/**
	 * Shared by every caller; getInstance is synchronized, so concurrent first calls still create
	 * one instance.
	 */
	private static PushImpl sInstance = null;

	public static synchronized PushImpl getInstance() {
		if (sInstance == null) {
			sInstance = new PushImpl();
		}
		return sInstance;
	}

	private String senderId = null;
	private String registrationId = null;
	private InitializeListener initializeListener = null;

	/**
	 * The listener hears the outcome once GCM has answered the registration, or at once when this
	 * device is registered already.
	 */
	public void initialize(Activity activity, InitializeListener listener) {
		try {
			// A missing metadata bundle or an unreadable package throws here, and the failure goes
			// to the listener at once.
			senderId = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("net.zalvovan.m.push.id");
		} catch (Exception e) {
			listener.onInitialized(new Result("NETMARBLES_SDK", 65538, "no net.zalvovan.m.push.id meta-data"));
			return;
		}
		String registered = GCMRegistrar.getRegistrationId(activity);
		// GCM gives an empty string, not null, for an unregistered device, so the length picks the
		// path.
		if (registered.length() > 0) {
			registrationId = registered;
			listener.onInitialized(new Result("NETMARBLES_SDK", Result.SUCCESS, "Success"));
		} else {
			// Kept for getInitializeListener until setDefaultInitializeListener drops it.
			initializeListener = listener;
			GCMRegistrar.register(activity, senderId);
		}
	}

	public String getSendderId() {
		return senderId;
	}

	private static int hour(String key) {
		String hour = Session.getConstants(key);
		// An unset key reads as 0, meaning no quiet hour; "22" gives 22.
		return hour == null ? 0 : Integer.parseInt(hour);
	}

	public int getIgnoreStartHour() {
		return hour("push_ignore_start_hour");
	}

	public int getIgnoreEndHour() {
		return hour("push_ignore_end_hour");
	}

	public void setRegistrationId(String registrationId) {
		this.registrationId = registrationId;
	}

	public InitializeListener getInitializeListener() {
		return initializeListener;
	}

	/**
	 * Once the registration is answered, later ones are only logged.
	 */
	public void setDefaultInitializeListener() {
		initializeListener = null;
	}

	public String getSavedUserKey(Context context) {
		return new SharedPreferencesStorage(context).loadUserKey();
	}

	/**
	 * Registers this device's pushes for the user with the push service, and keeps the user and
	 * the allow flag on the device.
	 */
	public void updatePushInfo(Context context, String channel, String userKey, boolean pushAllowFlag, UpdatePushListener listener) {
		// Saved before the registration check, so the user and flag are kept even when the update
		// fails.
		new SharedPreferencesStorage(context).save(userKey, pushAllowFlag);
		// Both null and empty count as unregistered, and the push service is not contacted then.
		if (registrationId == null || registrationId.length() == 0) {
			listener.onUpdated(new Result("NETMARBLES_SDK", 65538, "not registered with GCM"));
			return;
		}
		PushServer.update(Session.getGameCode(), registrationId, userKey, pushAllowFlag);
		// Success is reported once PushServer.update returns, on the caller's thread.
		listener.onUpdated(new Result("NETMARBLES_SDK", Result.SUCCESS, "Success"));
	}
}
