package net.zalvovan.m.stub;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the platform's push registration service, which can't be reached here: it keeps,
 * per GCM registration id, the game, the user and whether they allow pushes.
 */
public class PushServer {
	public static final Map<String, String> registrations = new HashMap<String, String>();

	public static synchronized void update(String gameCode, String registrationId, String userKey, boolean allow) {
		registrations.put(registrationId, gameCode + " " + userKey + " " + allow);
	}

	public static synchronized void reset() {
		registrations.clear();
	}
}
