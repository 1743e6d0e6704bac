/*
 * Catches uncaught exceptions across the app and turns each into a text trace. It posts that trace
 * to the game log URL and keeps failed posts as a JSON array in private SharedPreferences for a
 * later retry. init must come first: it opens the preferences and installs the handler, and
 * without it saveCrashLog returns early and getCrashLog finds nothing. A successful crash post
 * calls sendSavedLog, which resends each stored record on a background thread and writes back only
 * those that fail again.
 */
package net.zalvovan.m.crashreport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.zalvovan.m.Session;
import net.zalvovan.m.common.JsonHelper;
import net.zalvovan.m.log.NMLog;
import net.zalvovan.m.logtracking.NetworkConnector;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
class CrashReportImpl {

	public static final String TAG = "ZalvovanS.CrashReport";

	/**
	 * The holder class creates the single instance on the first getInstance call, and class
	 * loading makes that creation thread-safe.
	 */
	private static class CrashReportImplHolder {
		static final CrashReportImpl instance = new CrashReportImpl();
	}

	public static CrashReportImpl getInstance() {
		return CrashReportImplHolder.instance;
	}

	private CrashReportImpl() {

	}
	
	private final String SHAREDPREFERENCES_NAME = "ZalvovanS.CrashReport";
	private final String SHAREDPREFERENCES_KEY = "ZalvovanS.CrashReport";
	/**
	 * The handler that was in place at the first init; each report is chained to it after sending.
	 */
	private Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler;
	private SharedPreferences sharedPreferences;
	/**
	 * Formats the report's Now field as year-month-day and 24-hour time to the second.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Returns the stored JSON array text, or null before init or when nothing is stored.
	 */
	private String getCrashLog(){
		if(sharedPreferences != null){
			return sharedPreferences.getString(SHAREDPREFERENCES_KEY, null);
		}
		
		return null;
	}
	
	/**
	 * Appends crashLog to the stored array. If the stored text doesn't parse as a JSON array, it
	 * is replaced by a new one-element array and the earlier records are lost. commit writes
	 * synchronously, so the record is on disk before the crashing process goes on.
	 */
	private void saveCrashLog(JSONObject crashLog){
		if(sharedPreferences == null){
			return;
		}
		
		String savedCrashLog = sharedPreferences.getString(SHAREDPREFERENCES_KEY, null);

		StringBuffer sb = new StringBuffer();

		if( savedCrashLog == null ) {
			JSONArray ja = new JSONArray();

			ja.put(crashLog);

			sb.append(ja.toString());
		} else {
			try {
				JSONArray ja = new JSONArray(savedCrashLog);

				ja.put(crashLog);

				sb.append(ja.toString());
			} catch (JSONException e) {
				e.printStackTrace();

				JSONArray ja = new JSONArray();

				ja.put(crashLog);

				sb.append(ja.toString());
			}

		}

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(SHAREDPREFERENCES_KEY, sb.toString());
		editor.commit();
	}

	/**
	 * Uses sharedPreferences without a check; callers reach it only after getCrashLog returned
	 * non-null, which requires init.
	 */
	private void removeCrashLog(){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove(SHAREDPREFERENCES_KEY);
		editor.commit();
	}
	

	/**
	 * Wraps the trace in a log record with fixed IDs and posts it on a new thread, and returns once
	 * that thread is done, so the crash is sent or stored before the process dies. On a non-200
	 * reply or an exception the record is stored; on 200 the stored records are sent as well.
	 */
	private void sendCrashReport(String crashLog){

		final String gameLogUrl = Session.getConstants("game_log_url");

		final Map<String, Object> logDesc = new HashMap<String, Object>();
		logDesc.put("ReportContent", crashLog);

		final Map<String, Object> log = new HashMap<String, Object>();
		log.put("I_LogId", 202);
		log.put("I_LogDetailId", 1);
		log.put("I_PCSeq", 0);
		log.put("I_GameCode", "netmarbles");
		log.put("I_ChannelUserId", "");
		log.put("I_ConnectIP", "0");

		String nowDate = dateFormat.format(Calendar.getInstance().getTime());
		logDesc.put("Now", nowDate);
		logDesc.put("GameCode", Session.getGameCode());
		logDesc.put("TID", NMLog.getTrackingId());

		log.put("I_LogDes", logDesc);

		final Thread httpThread = new Thread(new Runnable() {

			@Override
			public void run() {

				final NetworkConnector httpConnector = new NetworkConnector(gameLogUrl, 		"POST", "utf-8");
				try {

					// The conversion happens inside the try, so a failure lands in the catch,
					// which converts again in order to store the record.
					final JSONObject jsonLog = (JSONObject) JsonHelper.toJSON(log);

					final Map<String, String> httpParams = new HashMap<String, String>();
					httpParams.put("body", jsonLog.toString());

					if (Session.isLogging()) {
						Log.i(TAG, "body=" + jsonLog.toString());
					}

					final HttpResponse httpResponse = httpConnector.execute(httpParams);
					final int httpStatusCode = httpResponse.getStatusLine().getStatusCode();

					final String responseData = EntityUtils.toString(httpResponse.getEntity());

					if (Session.isLogging())
						Log.i(TAG, "response : " + responseData);

					if (HttpURLConnection.HTTP_OK != httpStatusCode) {
						if (Session.isLogging())
							Log.i(TAG, "Send log failed. save Log");
						saveCrashLog(jsonLog);
					} else{
						// Earlier stored records are retried only after a successful send. That
						// retry runs on its own thread, which the join below doesn't wait for.
						sendSavedLog();
					}
				} catch (Exception e) {	
					e.printStackTrace();

					try {
						if (Session.isLogging())
							Log.i(TAG, "Send log failed(exception). save Log");

						final JSONObject jsonLog = (JSONObject) JsonHelper.toJSON(log);
						saveCrashLog(jsonLog);

					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}
		});

		httpThread.start();
		try {
			// Blocks the crashing thread until the post finishes; an interrupt ends the wait early
			// and the handler carries on.
			httpThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds text such as "FATAL EXCEPTION: main", then ex.toString(), then one stack frame per
	 * line. Causes are not included.
	 */
	private String getCrashLog(Thread thread, Throwable ex){
		StringBuffer sb = new StringBuffer();
		
		sb.append("FATAL EXCEPTION: ");
		sb.append(thread.getName());
		sb.append("\n");

		sb.append(ex.toString());
		sb.append("\n");

		StackTraceElement[] stackTraceElements = ex.getStackTrace();
		for (StackTraceElement stackTraceElement : stackTraceElements) {
			sb.append(stackTraceElement.toString());
			sb.append("\n");
		}
		
		return sb.toString();
	}
	
	/**
	 * With a null context it returns before touching preferences or the handler. Calling it again
	 * installs a new handler, but when a default already existed at the first call, that one stays
	 * the chaining target.
	 */
	public void init(Context context){

		if(context == null){
			Log.e(TAG, "context is null");
			return;
		}

		// Uses the application context so the preferences don't keep a reference to the caller's
		// activity.
		sharedPreferences = context.getApplicationContext().getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		
		final Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				String crashLog = getCrashLog(thread, ex);

				if(Session.isLogging()) {
					Log.e(TAG, crashLog);
				}

				sendCrashReport(crashLog);

				if ( defaultUncaughtExceptionHandler != null) {
					// Chaining to the earlier handler keeps the platform's usual crash handling
					// after the report is sent or stored.
					defaultUncaughtExceptionHandler.uncaughtException(thread, ex);
				}
			}
		};

		// Keep the handler that was installed before the first init
		if (defaultUncaughtExceptionHandler == null) {
			defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		}

		Thread.setDefaultUncaughtExceptionHandler(handler);

		if (Session.isLogging()) {
			Log.i(TAG, TAG + " init");
		}
	}
	
	/**
	 * Runs in the background and is not awaited. Each stored record is posted separately and
	 * failures collect in saveJa; for example, three stored records with one failing leave a
	 * one-element array. A JSONException, such as stored text that isn't an array of objects, ends
	 * the pass and leaves storage unchanged.
	 */
	private void sendSavedCrashReport(final String savedLog){
		
		final Thread httpThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					JSONArray ja = new JSONArray(savedLog);

					// Logs that failed to send and are kept for the next attempt
					JSONArray saveJa = new JSONArray();

					int len = ja.length();
					for( int i = 0; i < len ; ++i ) {

						JSONObject savedLogJSON = ja.getJSONObject(i);

						try {
							final String gameLogUrl = Session.getConstants("game_log_url");

							final NetworkConnector httpConnector = new NetworkConnector(gameLogUrl, "POST", "utf-8");

							final Map<String, String> httpParams = new HashMap<String, String>();

							httpParams.put("body", savedLogJSON.toString());
							if (Session.isLogging()) {
									Log.i(TAG, "body=" + savedLogJSON.toString());
							}

							final HttpResponse httpResponse = httpConnector.execute(httpParams);
							final int httpStatusCode = httpResponse.getStatusLine().getStatusCode();

							final String responseData = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");

							if (Session.isLogging())
									Log.i(TAG, "response : " + responseData);

							if (HttpURLConnection.HTTP_OK != httpStatusCode) {
								if (Session.isLogging())
										Log.i(TAG, "Send log failed. save Log");
								saveJa.put(savedLogJSON);
							}
						} catch (Exception e) {	
							e.printStackTrace();
							if (Session.isLogging())
								Log.i(TAG, "Send log failed(exception). save Log");
							saveJa.put(savedLogJSON);	
						}
					}
					
					// Afterwards storage holds only the records that failed in this pass, or
					// nothing if all of them succeeded.
					if( saveJa.length() == 0 ) {
						removeCrashLog();
					}else{
						removeCrashLog();
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString(SHAREDPREFERENCES_KEY, saveJa.toString());
						editor.commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			
		});
		
		httpThread.start();
		
	}
	
	/**
	 * Returns at once when nothing is stored or init hasn't run; otherwise the send happens on a
	 * background thread and this call returns immediately.
	 */
	public void sendSavedLog(){
		String savedLog = getCrashLog();
		if(savedLog == null){
			if(Session.isLogging()){
				Log.i(TAG, "not saved log");
			}
			return;
		}
		
		sendSavedCrashReport(savedLog);
	}
}
