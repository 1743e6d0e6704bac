package net.zalvovan.m.platform.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.zalvovan.m.log.NMLog;

/**
 * Tracking log transmission class
 */
public class ZalvovanLog {
	/** 
	 * account related infos.
	 */
	public static final int ACCOUNT = 1;
	/**
	 * user profile related infos.
	 */
	public static final int PROFILE = 100;
	/** 
	 * community related infos.
	 */
	public static final int COMMUNITY = 101;
	/** 
	 * promotion related infos.
	 */
	public static final int PROMOTION = 102;
	/**
	 * push related infos.
	 */
	public static final int PUSH = 103;

	/**
	 * Used as the log ID in gameStart, with ACCOUNT passed as the detail ID. The other account
	 * logs use ACCOUNT as the log ID instead.
	 */
	public static final int GAME_START = 3;

	/**
	 * Send game start info
	 *
	 * @param context context
	 * @param channelCode Name of channeling company
	 */
	public static Map<String, Object> gameStart(Context context, String channelCode) {
		// Each method follows the same steps: build the description, wrap it with makeGameLog,
		// send it, and return the same map that was sent.
		Map<String, Object> logDesc = new HashMap<String, Object>();
		String modelName = Build.MODEL;
		String osVersion = Build.VERSION.RELEASE;
		// DeviceOS is the fixed literal 0 in every log that reports device details.
		logDesc.put("DeviceOS", 0);
		logDesc.put("DeviceOSVersion", osVersion);
		logDesc.put("DeviceModel", modelName);
		logDesc.put("ChannelCode", channelCode);
		Map<String, Object> log = makeGameLog(GAME_START, ACCOUNT, logDesc);
		Manager.sendZalvovanLog(context, log);
		return log;
	}

	/**
	 * Send login info
	 *
	 * @param context context
	 * @param channelCode Name of channeling company
	 */
	public static Map<String, Object> signIn(Context context, String channelCode) {
		Map<String, Object> logDesc = new HashMap<String, Object>();
		String modelName = Build.MODEL;
		String osVersion = Build.VERSION.RELEASE;
		logDesc.put("DeviceOS", 0);
		logDesc.put("DeviceOSVersion", osVersion);
		logDesc.put("DeviceModel", modelName);
		logDesc.put("ChannelCode", channelCode);
		// Detail IDs under ACCOUNT are 2 sign-in, 3 sign-out, 4 unregister, 5 sign-up, 6 linked
		// state, 7 account type and 100 auto sign-in.
		Map<String, Object> log = makeGameLog(ACCOUNT, 2, logDesc);
		Manager.sendZalvovanLog(context, log);
		return log;
	}

	/**
	 * Send logout log information
	 *
	 * @param context context
	 */
	public static Map<String, Object> signOut(Context context) {
		// A null description is replaced in makeGameLog, so I_LogDes still carries Now, GameCode,
		// TID and DeviceLocale.
		Map<String, Object> log = makeGameLog(ACCOUNT, 3, null);
		Manager.sendZalvovanLog(context, log);
		return log;
	}

	/**
	 * Send withdrawal log information
	 *
	 * @param context context
	 */
	public static Map<String, Object> unregister(Context context) {
		Map<String, Object> log = makeGameLog(ACCOUNT, 4, null);
		Manager.sendZalvovanLog(context, log);
		return log;
	}

	/**
	 * Send member registration info
	 *
	 * @param context context
	 */
	public static Map<String, Object> signUp(Context context) {
		Map<String, Object> logDesc = new HashMap<String, Object>();
		String modelName = Build.MODEL;
		String osVersion = Build.VERSION.RELEASE;
		logDesc.put("DeviceOS", 0);
		logDesc.put("DeviceOSVersion", osVersion);
		logDesc.put("DeviceModel", modelName);
		Map<String, Object> log = makeGameLog(ACCOUNT, 5, logDesc);
		Manager.sendZalvovanLog(context, log);
		return log;
	}

	/**
	 * Send linked account info
	 *
	 * @param context context
	 * @param buddyCnt Number of buddies
	 * @param isMobileNumber Is there an account linking with phone
	 * @param isEmailId Is there an account linking with email
	 * @param isFacebookId Is there an account linking with Facebook
	 */
	public static Map<String, Object> getUserLinkedState(Context context, int buddyCnt, boolean isMobileNumber, boolean isEmailId, boolean isFacebookId) {
		Map<String, Object> logDesc = new HashMap<String, Object>();
		logDesc.put("Buddy_CNT", buddyCnt);
		logDesc.put("IsMobileNumber", isMobileNumber);
		logDesc.put("IsEmailId", isEmailId);
		logDesc.put("IsFacebookId", isFacebookId);
		Map<String, Object> log = makeGameLog(ACCOUNT, 6, logDesc);
		Manager.sendZalvovanLog(context, log);
		return log;
	}

	/**
	 * Send account Type info
	 *
	 * @param context context
	 * @param type Account type
	 */
	public static Map<String, Object> setUser(Context context, int type) {
		Map<String, Object> logDesc = new HashMap<String, Object>();
		logDesc.put("Type", type);
		Map<String, Object> log = makeGameLog(ACCOUNT, 7, logDesc);
		Manager.sendZalvovanLog(context, log);
		return log;
	}

	/**
	 * Send auto-login submission info
	 *
	 * @param context context
	 * @param channelCode Name of channeling company
	 */
	public static Map<String, Object> persistedSignIn(Context context, String channelCode) {
		Map<String, Object> logDesc = new HashMap<String, Object>();
		String modelName = Build.MODEL;
		String osVersion = Build.VERSION.RELEASE;
		logDesc.put("DeviceOS", 0);
		logDesc.put("DeviceOSVersion", osVersion);
		logDesc.put("DeviceModel", modelName);
		logDesc.put("ChannelCode", channelCode);
		Map<String, Object> log = makeGameLog(ACCOUNT, 100, logDesc);
		Manager.sendZalvovanLog(context, log);
		return log;
	}

	/**
	 * Send Account Infos
	 *
	 * @param context context
	 * @param channelCode Name of channeling company
	 */
	public static Map<String, Object> getUser(Context context, String channelCode) {
		Map<String, Object> logDesc = new HashMap<String, Object>();
		logDesc.put("ChannelCode", channelCode);
		// Detail IDs under PROFILE run 1 to 4: get user, access, nickname and user list.
		Map<String, Object> log = makeGameLog(PROFILE, 1, logDesc);
		Manager.sendZalvovanLog(context, log);
		return log;
	}

	/**
	 * Record accesses to profiles
	 *
	 * @param context context
	 */
	public static Map<String, Object> access(Context context) {
		Map<String, Object> log = makeGameLog(PROFILE, 2, null);
		Manager.sendZalvovanLog(context, log);
		return log;
	}

	/**
	 * Send profile setup info
	 *
	 * @param context context
	 */
	public static Map<String, Object> setNickname(Context context) {
		Map<String, Object> log = makeGameLog(PROFILE, 3, null);
		Manager.sendZalvovanLog(context, log);
		return log;
	}

	/**
	 * Send account list info
	 *
	 * @param context context
	 * @param type List type
	 */
	public static Map<String, Object> getUserList(Context context, int type) {
		Map<String, Object> logDesc = new HashMap<String, Object>();
		logDesc.put("Type", type);
		Map<String, Object> log = makeGameLog(PROFILE, 4, logDesc);
		Manager.sendZalvovanLog(context, log);
		return log;
	}

	/**
	 * Send buddy list info
	 *
	 * @param context context
	 * @param playedBuddyCount Number of buddies that has played
	 * @param unplayedBuddyCount Number of buddies that have never played
	 * @param channelCode Name of channeling company
	 */
	public static Map<String, Object> getBuddyList(Context context, int playedBuddyCount, int unplayedBuddyCount, String channelCode) {
		Map<String, Object> logDesc = new HashMap<String, Object>();
		logDesc.put("PlayBuddy_CNT", playedBuddyCount);
		logDesc.put("UnplayBuddy_CNT", unplayedBuddyCount);
		logDesc.put("ChannelCode", channelCode);
		// Detail IDs under COMMUNITY run 1 to 6: buddy list, message, story, execute URI, add
		// buddy and invite list.
		Map<String, Object> log = makeGameLog(COMMUNITY, 1, logDesc);
		Manager.sendZalvovanLog(context, log);
		return log;
	}

	/**
	 * Send memo info
	 *
	 * @param context context
	 * @param receiverId User ID to receive
	 * @param executeUri nParameter
	 * @param channelCode Name of channeling company
	 */
	public static Map<String, Object> sendMessage(Context context, String receiverId, String executeUri, String channelCode) {
		Map<String, Object> logDesc = new HashMap<String, Object>();
		logDesc.put("ReceiverId", receiverId);
		logDesc.put("ChannelCode", channelCode);
		// ExecuteUri is left out entirely when null instead of being stored as a null value.
		if (executeUri != null)
			logDesc.put("ExecuteUri", executeUri);

		Map<String, Object> log = makeGameLog(COMMUNITY, 2, logDesc);
		Manager.sendZalvovanLog(context, log);
		return log;
	}

	/**
	 * Send post info
	 *
	 * @param context context
	 * @param channelCode Name of channeling company
	 */
	public static Map<String, Object> postStory(Context context, String channelCode) {
		Map<String, Object> logDesc = new HashMap<String, Object>();
		logDesc.put("ChannelCode", channelCode);
		Map<String, Object> log = makeGameLog(COMMUNITY, 3, logDesc);
		Manager.sendZalvovanLog(context, log);
		return log;
	}

	/**
	 * Send game connections
	 *
	 * @param context context
	 * @param executeUri nParameter
	 */
	public static Map<String, Object> getExecuteUri(Context context, String executeUri) {
		Map<String, Object> logDesc = new HashMap<String, Object>();
		// Unlike sendMessage, this stores the key even when executeUri is null, which HashMap
		// permits.
		logDesc.put("ExecuteUri", executeUri);
		Map<String, Object> log = makeGameLog(COMMUNITY, 4, logDesc);
		Manager.sendZalvovanLog(context, log);
		return log;
	}

	/**
	 * Send buddy addition info
	 *
	 * @param context context
	 * @param type Where to add from
	 */
	public static Map<String, Object> addBuddy(Context context, int type) {
		Map<String, Object> logDesc = new HashMap<String, Object>();
		logDesc.put("Type", type);
		Map<String, Object> log = makeGameLog(COMMUNITY, 5, logDesc);
		Manager.sendZalvovanLog(context, log);
		return log;
	}

	/**
	 * Send buddy invitation info
	 *
	 * @param context context
	 * @param count Number of invited buddies
	 */
	public static Map<String, Object> getInviteList(Context context, int count) {
		Map<String, Object> logDesc = new HashMap<String, Object>();
		logDesc.put("Invite_CNT", count);
		Map<String, Object> log = makeGameLog(COMMUNITY, 6, logDesc);
		Manager.sendZalvovanLog(context, log);
		return log;
	}

	/**
	 * Make a log
	 *
	 * @param logId The key value of I_LogId
	 * @param detailId The key value of I_LogDetailId
	 * @param desc Logs
	 */
	@SuppressLint("SimpleDateFormat")
	public static Map<String, Object> makeGameLog(int logId, int detailId, Map<String, Object> desc) {
		// The top-level keys are fixed. I_PCSeq is always 0 and I_GameCode is always the literal
		// shown. The event data goes under I_LogDes.
		Map<String, Object> log = new HashMap<String, Object>();
		log.put("I_LogId", logId);
		log.put("I_LogDetailId", detailId);
		log.put("I_PCSeq", 0);
		log.put("I_GameCode", "netmarbles");

		// A caller's map is changed in place and placed in the log by reference, so the caller
		// sees the added keys.
		if (desc == null)
			desc = new HashMap<String, Object>();

		// A caller-supplied Now is kept. Otherwise the current time in the default time zone is
		// formatted as a 19-character yyyy-MM-dd HH:mm:ss string.
		if (!desc.containsKey("Now")) {
			// A new formatter is made on each call because SimpleDateFormat is not thread-safe.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String date = df.format(Calendar.getInstance().getTime());
			desc.put("Now", date);
		}

		// GameCode and TID always overwrite same-named caller keys, unlike Now.
		desc.put("GameCode", Manager.getGameCode());
		desc.put("TID", NMLog.getTrackingId());

		// Locale.toString gives the language_COUNTRY form, for example en_US.
		String locale = Locale.getDefault().toString();
		desc.put("DeviceLocale", locale);

		log.put("I_LogDes", desc);
		return log;
	}
}
