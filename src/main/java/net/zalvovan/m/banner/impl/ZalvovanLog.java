/*
 * Builds log-report maps for banner events. showBanner and clickBanner wrap the banner key in a
 * description and pass it with the PROMOTION log ID to makeGameLog, which adds fixed fields, the
 * client and game codes from Banner, a timestamp and a tracking ID, then returns the map to the
 * caller.
 */
package net.zalvovan.m.banner.impl;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.zalvovan.m.banner.Banner;
import net.zalvovan.m.log.NMLog;

public class ZalvovanLog {
	/**
	 * LogID
	 */

	public static final int		PROFILE = 100;
	public static final int		COMMUNITY = 101;
	public static final int		PROMOTION = 102;
	public static final int		PUSH = 103;

	public static final int		ACCOUNT = 1;

	public static Map<String,Object> showBanner(Context context, String bannerKey){
		Map<String,Object> description = new HashMap<String,Object>();

		description.put("BannerKey", bannerKey);

		// A display uses ACCOUNT (1) as the detail ID, while clickBanner uses 2.
		Map<String, Object> logReport = makeGameLog(PROMOTION, ACCOUNT, description);
		Banner.getSettingConfig();

		return logReport;
	}

	public static Map<String,Object> clickBanner(Context context, String bannerKey){
		Map<String,Object> description = new HashMap<String,Object>();

		description.put("BannerKey", bannerKey);

		Map<String, Object> logReport = makeGameLog(PROMOTION, 2, description);
		Banner.getSettingConfig();

		return logReport;
	}

	public static Map<String,Object> makeGameLog(
			int logId,
			int logDetailId,
			Map<String,Object> description
			) {

		Map<String,Object> logReport = new HashMap<String,Object>();

		logReport.put("I_LogId", logId);
		logReport.put("I_LogDetailId", logDetailId);
		logReport.put("I_PCSeq", 0);

		String gameCode = "netmarbles";

		logReport.put("I_GameCode", gameCode);

		// ChannelUserId
		String clientId = Banner.getClientId();
		// The channel user ID key is added only for a non-null, non-empty client ID; otherwise it
		// is absent.
		if (clientId != null && clientId.length()!= 0) {
			logReport.put("I_ChannelUserId", clientId);
		}

		logReport.put("I_ConnectIP", "0");

		// Report LogDes
		if (description == null) {
			description = new HashMap<String,Object>();
		}

		// A caller-supplied Now is kept; otherwise the current local time is formatted to the
		// second in 24-hour form.
		if (description.containsKey("Now") == false) {
			// TimeFormat 설정 날짜 리턴
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar c = Calendar.getInstance();
			String date = df.format(c.getTime());
			description.put("Now", date);
		}

		String zalvovanGameCode = Banner.getZalvovanGameCode();

		// GameCode and TID are always written, overwriting any caller values, and the caller's own
		// map is modified and nested under I_LogDes.
		description.put("GameCode", zalvovanGameCode);
		String trackingId = NMLog.getTrackingId();
		description.put("TID", trackingId);

		logReport.put("I_LogDes", description);

		return logReport;
	}
}
