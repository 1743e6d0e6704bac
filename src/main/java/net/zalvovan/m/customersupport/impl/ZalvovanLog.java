/*
 * Builds game log maps for customer support events and sends each one through NMLog.sendGameLog
 * under the customerSupport service name, returning the map that was sent. Each event method uses
 * the PROMOTION log id with its own detail id and an optional description map. makeGameLog wraps
 * these in fixed header fields and adds Now, GameCode and TID entries to the description.
 */
package net.zalvovan.m.customersupport.impl;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.zalvovan.m.Session;
import net.zalvovan.m.log.NMLog;

class ZalvovanLog {

    private static final String SERVICE_NAME = "customerSupport";
    private static final int PROMOTION = 102;

    public static Map<String, Object> showReviewView(Context context, String userKey) {

        // A null description is allowed; makeGameLog replaces it with an empty map.
        Map<String, Object> logDesc = null;

        Map<String, Object> logResult = makeGameLog(PROMOTION, 19, logDesc, userKey);
        NMLog.sendGameLog(context, logResult, SERVICE_NAME);

        return logResult;
    }

    public static Map<String, Object> clickReviewButton(Context context, String userKey,
            int ClickButton) {

        Map<String, Object> logDesc = new HashMap<String, Object>();
        // Button number supplied by AskReviewDialog: 1 for market, 2 for opinion, 3 for later.
        logDesc.put("ClickButton", ClickButton);
        Map<String, Object> logResult = makeGameLog(PROMOTION, 20, logDesc, userKey);
        NMLog.sendGameLog(context, logResult, SERVICE_NAME);

        return logResult;
    }

    public static Map<String, Object> showGoodReviewViewSuccess(Context context, String userKey) {

        Map<String, Object> logDesc = null;
        Map<String, Object> logResult = makeGameLog(PROMOTION, 21, logDesc, userKey);
        NMLog.sendGameLog(context, logResult, SERVICE_NAME);

        return logResult;
    }

    public static Map<String, Object> rewardSuccess(Context context, String userKey,
            String rewardCode) {
        Map<String, Object> logDesc = new HashMap<String, Object>();
        logDesc.put("RewardCode", rewardCode);
        Map<String, Object> logResult = makeGameLog(PROMOTION, 22, logDesc, userKey);
        NMLog.sendGameLog(context, logResult, SERVICE_NAME);

        return logResult;
    }

    public static Map<String, Object> rewardFail(Context context, String userKey) {
        Map<String, Object> logDesc = null;
        Map<String, Object> logResult = makeGameLog(PROMOTION, 23, logDesc, userKey);
        NMLog.sendGameLog(context, logResult, SERVICE_NAME);

        return logResult;
    }

    public static Map<String, Object> showConsultView(Context context, String userKey) {
        Map<String, Object> logDesc = null;
        Map<String, Object> logResult = makeGameLog(PROMOTION, 24, logDesc, userKey);
        NMLog.sendGameLog(context, logResult, SERVICE_NAME);

        return logResult;
    }

    @SuppressLint("SimpleDateFormat")
    public static Map<String, Object> makeGameLog(int logId, int logDetailId,
            Map<String, Object> logDesc, String userKey) {
        // The header keys are set with the same fixed values on every call; only the log ids, user
        // key and description vary.
        Map<String, Object> resultGameLog = new HashMap<String, Object>();

        // I_LogId
        resultGameLog.put("I_LogId", logId);

        // I_LogDetailId
        resultGameLog.put("I_LogDetailId", logDetailId);
        resultGameLog.put("I_PCSeq", 0);

        // I_GameCode
        resultGameLog.put("I_GameCode", "netmarbles");

        // I_ChannelUserId
        String userID = userKey;
        // A null or empty userKey stores "", so I_ChannelUserId is always present.
        if (userID != null && userID.length() != 0) {
            resultGameLog.put("I_ChannelUserId", userID);
        } else {
            resultGameLog.put("I_ChannelUserId", "");
        }
        // I_ConnectIP
        resultGameLog.put("I_ConnectIP", "0");

        // I_LogDes
        Map<String, Object> resultGameLogDes = logDesc;
        // A non-null description is filled in place, so the map the caller passed ends up holding
        // Now, GameCode and TID as well.
        if (resultGameLogDes == null) {
            resultGameLogDes = new HashMap<String, Object>();
        }

        // 1. Now field
        if (!resultGameLogDes.containsKey("Now")) {
            // A Now value supplied by the caller is kept; otherwise the current time is formatted
            // in the default time zone with a 24-hour clock.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String now = df.format(Calendar.getInstance().getTime());
            resultGameLogDes.put("Now", now);
        }

        // 2. GameCode field
        resultGameLogDes.put("GameCode", Session.getGameCode());

        // 3. TID field
        resultGameLogDes.put("TID", NMLog.getTrackingId());

        // The GameCode and TID set above replace any entries of the same name from the caller
        // before the description is stored under I_LogDes.
        resultGameLog.put("I_LogDes", resultGameLogDes);

        return resultGameLog;
    }
}
