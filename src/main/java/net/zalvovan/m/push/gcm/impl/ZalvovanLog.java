/*
 * Builds push log entries holding the user key and push id, and sends them through the platform
 * game log under the "push" tag; a received push uses detail id 1 and an opened one uses 2.
 */
package net.zalvovan.m.push.gcm.impl;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import net.zalvovan.m.log.NMLog;

/**
 * The push logs: a push received, and a push's popup opened.
 */
public class ZalvovanLog {
	private static void send(Context context, int detailId, String userKey, long pushId) {
		Map<String, Object> desc = new HashMap<String, Object>();
		desc.put("UserKey", userKey);
		desc.put("PushId", pushId);
		// makeGameLog files the entry under the PUSH category before it is sent.
		NMLog.sendGameLog(context, net.zalvovan.m.platform.manager.ZalvovanLog.makeGameLog(net.zalvovan.m.platform.manager.ZalvovanLog.PUSH, detailId, desc), "push");
	}

	public static void receivePush(Context context, String gameCode, String userKey, long pushId) {
		send(context, 1, userKey, pushId);
	}

	public static void receivedPushExecute(Context context, String gameCode, String userKey, long pushId) {
		send(context, 2, userKey, pushId);
	}
}
