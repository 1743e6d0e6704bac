/*
 * Stores the push user key and allow flag in the private "push" preferences, with the flag
 * inverted: save(key, true) writes 0, false writes 1, and a flag never saved loads as 0.
 */
package net.zalvovan.m.push.gcm.impl;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push settings kept on the device: the user the pushes are for, and whether they allow them
 * (1 means not allowed).
 */
public class SharedPreferencesStorage {
	private final SharedPreferences preference;

	public SharedPreferencesStorage(Context context) {
		preference = context.getSharedPreferences("push", Context.MODE_PRIVATE);
	}

	public String loadUserKey() {
		return preference.getString("userKey", null);
	}

	public int loadPushAllowFlag() {
		return preference.getInt("pushAllowFlag", 0);
	}

	public void save(String userKey, boolean pushAllowFlag) {
		// commit writes synchronously, and a null user key removes the stored one.
		preference.edit().putString("userKey", userKey).putInt("pushAllowFlag", pushAllowFlag ? 0 : 1).commit();
	}
}
