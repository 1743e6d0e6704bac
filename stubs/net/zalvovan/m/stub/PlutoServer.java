package net.zalvovan.m.stub;

import java.util.HashMap;
import java.util.Map;

import net.zalvovan.m.billing.pluto.network.crypto.CipherOption;
import net.zalvovan.m.billing.pluto.network.crypto.SimpleCrypto;

import org.json.JSONObject;

/**
 * Stand-in for the pay module's servers, which can't be reached here: the device profile server,
 * which knows the users a test registered by device key and answers their CN and ID encrypted
 * with the "security" settings' key and iv, and the Marble Store's environment API, which answers
 * the state a test registered for an app (null for an unregistered one).
 */
public class PlutoServer {
	private static final Map<String, String[]> sUsers = new HashMap<String, String[]>();
	private static final Map<String, JSONObject> sApps = new HashMap<String, JSONObject>();
	public static final Map<String, String> lastRequests = new HashMap<String, String>();

	public static synchronized void addUser(String deviceKey, String cn, String id) {
		sUsers.put(deviceKey, new String[] { cn, id });
	}

	public static synchronized void registerApp(String packageName, String billFlag, String zoneFlag, String appStatusCd, String apkStatusCd, String zoneCd) throws Exception {
		sApps.put(packageName, new JSONObject().put("resultCode", 0).put("billTesterFlag", billFlag).put("zoneTesterFlag", zoneFlag)
				.put("appStatusCd", appStatusCd).put("apkStatusCd", apkStatusCd).put("zoneCd", zoneCd));
	}

	private static CipherOption cipher() {
		Map<String, String> security = SettingsServer.get("security", "real");
		return new CipherOption("AES/CBC/PKCS7Padding", security.get("key"), security.get("iv"));
	}

	/** @return the user's encrypted {cn, id} (id null when the user has none), or null */
	public static synchronized String[] profile(String url, String encryptedDeviceKey) {
		lastRequests.put("profile", url);
		try {
			String[] user = sUsers.get(SimpleCrypto.decrypt(encryptedDeviceKey, cipher()));
			if (user == null) {
				return null;
			}
			return new String[] { SimpleCrypto.encrypt(user[0], cipher()), user[1] == null ? null : SimpleCrypto.encrypt(user[1], cipher()) };
		} catch (Exception e) {
			return null;
		}
	}

	public static synchronized String environment(String apiUrl, long accountSeq, String userId, String packageName, int packageVersion) {
		lastRequests.put("environment", apiUrl);
		JSONObject app = sApps.get(packageName);
		return app == null ? null : app.toString();
	}

	public static synchronized void reset() {
		sUsers.clear();
		sApps.clear();
		lastRequests.clear();
	}
}
