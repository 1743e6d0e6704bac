/*
 * Keeps sign-in state, a first-play flag and the signed-in user's key, in a private
 * SharedPreferences file named per locale and zone. The name is "sign." plus the locale, with "."
 * plus the zone added unless the zone is "real". For example, locale "en" and zone "dev" give
 * "sign.en.dev", while zone "real" gives "sign.en". Every write calls commit.
 */
package net.zalvovan.m.platform.sign.storage;

import android.content.Context;
import android.content.SharedPreferences;

import net.zalvovan.m.Session;

public class SharedPreferencesStorage {

	private SharedPreferences preference;
	public SharedPreferencesStorage(Context context) {
		String locale = Session.getLocale();
		// The zone suffix keeps test zones from sharing a file with the "real" zone's state for
		// the same locale.
		String filename = "sign." + locale;
		if (!Session.getZone().equals("real")) {
			filename += "." + Session.getZone();
		}
		preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
	}
	
    public boolean isFirstPlay() {
    	if (preference != null) {
    		// A missing key counts as a first play.
    		return preference.getBoolean("isFirstPlay", true);
    	}
    	return true;
    }
    
    public void saveIsFirstPlay(boolean isFirstPlay) {
    	if (preference != null) {
    		SharedPreferences.Editor editor = preference.edit();
    		editor.putBoolean("isFirstPlay", isFirstPlay);
    		// commit writes synchronously, so the flag is on disk before this returns.
    		editor.commit();
    	}
    }
	

    /**
     * The key of the user signed in on this device, or null once signed out.
     */
    public String loadUserKey() {
    	return preference.getString("userKey", null);
    }

    public void saveUserKey(String userKey) {
    	preference.edit().putString("userKey", userKey).commit();
    }
}
