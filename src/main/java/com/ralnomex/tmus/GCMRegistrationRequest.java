/*
 * Asks GCMRegistrar to register the device only when no registration id is stored, so repeated
 * calls do not register again.
 */
package com.ralnomex.tmus;

import android.content.Context;

import com.DalreTo.MainActivity.MainActivity;
import com.google.android.gcm.GCMRegistrar;

/**
 * Registers this device for GCM with the app's sender id, unless it already holds a registration
 * id. The id arrives in GCMIntentService.onRegistered.
 */
public class GCMRegistrationRequest {
	public void register(Context context) {
		// checkDevice throws when the device cannot use GCM, which skips the registration.
		GCMRegistrar.checkDevice(context);
		// An empty stored id means the device is not registered.
		if (GCMRegistrar.getRegistrationId(context).length() == 0) {
			GCMRegistrar.register(context, MainActivity.GetResString("senderId", "string"));
		}
	}
}
