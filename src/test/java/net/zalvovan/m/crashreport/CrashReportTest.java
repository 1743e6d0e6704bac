/*
 * Tests CrashReport once it is installed as the default uncaught-exception handler. It must save a
 * crash to preferences before handing on to the previous handler, and post it to the game_log_url
 * the Session gives. It must keep the crash while posting fails and remove it once a resend
 * succeeds.
 */
package net.zalvovan.m.crashreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralnomex.tmus.LocalServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.zalvovan.m.Session;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
	/**
	 * Captured before the test installs its handlers and put back after it, so other tests don't
	 * inherit CrashReport's handler.
	 */
	private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();

	@After
	public void tearDown() {
		Thread.setDefaultUncaughtExceptionHandler(original);
	}

	/**
	 * Polls the saved log up to 500 times, 10 ms apart, and returns the first value that differs
	 * from previous, null included. If nothing changes in about five seconds, it returns previous.
	 */
	private static String saved(SharedPreferences preferences, String previous) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			String saved = preferences.getString("ZalvovanS.CrashReport", null);
			if (saved == null ? previous != null : !saved.equals(previous)) {
				return saved;
			}
			Thread.sleep(10);
		}
		return previous;
	}

	@Test
	public void crashIsPostedKeptOnFailureAndResent() throws Exception {
		try (LocalServer server = new LocalServer()) {
			Session.initialize("tinymutants", "real", false, Map.of("game_log_url", server.url("/log")));
			Context context = RuntimeEnvironment.getApplication();
			SharedPreferences preferences = context.getSharedPreferences("ZalvovanS.CrashReport", Context.MODE_PRIVATE);
			// the platform's handler ends the process: the crash is kept by then
			final List<String> chained = Collections.synchronizedList(new ArrayList<String>());
			// Installed before CrashReport.init, so init's handler passes on to it. It records the
			// saved log at the moment it is called, which proves the save happened first.
			Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> chained.add(preferences.getString("ZalvovanS.CrashReport", null)));
			CrashReport.init(context);

			server.answer("/log", 500, "");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
			assertEquals(1, chained.size());
			String saved = chained.get(0);
			assertTrue(saved, new JSONArray(saved).getJSONObject(0).getJSONObject("I_LogDes").getString("ReportContent").contains("java.lang.IllegalStateException: boom"));
			// The post was attempted even though the server answers 500.
			assertNotNull(server.waitFor("ReportContent", 10));

			// still failing: kept
			CrashReport.sendSavedCrashLog();
			// A fixed wait for the failing resend; the one saved entry must still be there
			// afterwards.
			Thread.sleep(300);
			assertEquals(1, new JSONArray(preferences.getString("ZalvovanS.CrashReport", null)).length());

			server.answer("/log", 200, "ok");
			CrashReport.sendSavedCrashLog();
			// After a successful resend the saved log is removed, so the preference reads null.
			assertNull(saved(preferences, saved));
		}
	}
}
