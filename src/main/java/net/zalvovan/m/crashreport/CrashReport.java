/*
 * Static entry points that forward to the CrashReportImpl singleton: init installs the crash
 * handler, and sendSavedCrashLog retries stored reports.
 */
package net.zalvovan.m.crashreport;

import android.content.Context;

public class CrashReport {
	
	public static void init(Context context){
		CrashReportImpl crashReportImpl = CrashReportImpl.getInstance();
		crashReportImpl.init(context);
	}
	
	public static void sendSavedCrashLog(){
		CrashReportImpl crashReportImpl = CrashReportImpl.getInstance();
		crashReportImpl.sendSavedLog();
	}
}
