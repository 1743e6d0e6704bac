/*
 * Wraps PlutoServer's two calls and turns their answers into callback error codes. sendEnvironment
 * passes the account and package details to the environment call and parses the answer into
 * MSStateData. sendProfile asks for the user behind an encrypted device key. Both methods run the
 * call on the caller's thread and invoke the callback before they return, and the instance keeps
 * no state between calls.
 */
package net.zalvovan.m.billing.pluto.network;

import android.content.Context;

import net.zalvovan.m.billing.pluto.network.callback.OnEnvironmentCallback;
import net.zalvovan.m.billing.pluto.network.callback.OnProfileCallback;
import net.zalvovan.m.billing.pluto.network.data.MSStateData;
import net.zalvovan.m.stub.PlutoServer;

/**
 * The pay module's servers: the Marble Store's environment API and the device profile server.
 */
public class Network {
	public Network(Context context) {
	}

	public void sendEnvironment(String apiUrl, long accountSeq, String userId, String packageName, int packageVersion, OnEnvironmentCallback callback) {
		String answer = PlutoServer.environment(apiUrl, accountSeq, userId, packageName, packageVersion);
		try {
			// A null answer becomes code 1 with no data. Any other answer becomes code 0 with the
			// parsed state.
			callback.onEnvironment(answer == null ? 1 : 0, answer == null ? null : new MSStateData(answer));
		} catch (org.json.JSONException e) {
			// A non-null answer that MSStateData rejects as JSON is reported as -1 with null data.
			callback.onEnvironment(-1, null);
		}
	}

	public void sendProfile(String url, String encryptedDeviceKey, OnProfileCallback callback) {
		String[] user = PlutoServer.profile(url, encryptedDeviceKey);
		if (user == null) {
			// When there is no answer at all, the callback gets 404, both user fields null and the
			// flag false.
			callback.onProfile(404, null, null, false);
		} else {
			// user[0] goes out as userEncCN and user[1] as userEncID. The flag is true only when
			// user[1] is non-null, so a reply of {cn, null} gives (0, cn, null, false).
			callback.onProfile(0, user[0], user[1], user[1] != null);
		}
	}
}
