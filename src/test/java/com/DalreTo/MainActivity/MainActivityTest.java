/*
 * Drives MainActivity under Robolectric from the launcher's intent (Host.launch), changing one
 * intent extra per case, and checks what reaches the native engine through the calls Engine
 * records by name. The cases cover launch options, lifecycle order with the wake lock and audio
 * focus, touch routing around the side offset, the back key, the root and hack-tool checks,
 * storage and device queries. The main looper is idled wherever the activity queues work, so that
 * work has run before the assertions.
 */
package com.DalreTo.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.GalroRen.NDKRender.ViewRenderer;
import com.ralnomex.tmus.Host;
import com.ralnomex.tmus.R;

import engine.Engine;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Gives the root check real paths, which are removed after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * A single-pointer event stamped now, with no meta state.
	 */
	private static MotionEvent touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}

	@Test
	public void launcherBundleReachesMainActivityAndEngineIsCreated() {
		// Host.launch gives a controller built from the launcher's intent; creating it is enough
		// to read the launch options.
		MainActivity activity = Host.launch().create().get();
		assertEquals(MainActivity.e_BpInApp_Market_GooglePlay, activity.Get_Market());
		assertEquals(130, activity.SoundEffectMaximumCount_Get());
		assertEquals(4, activity.get_Touch_Sensitivity());
		assertFalse(activity.IsUseExitDialog());
		assertEquals("YOUR_LICENSE_PUBLIC_KEY", activity.Get_ExpansionPublicKey());
		// A single CreateNative call shows the engine is made once per launch.
		assertEquals(Collections.singletonList("CreateNative(MainActivity)"), Engine.calls("CreateNative("));
	}

	@Test
	public void lifecycleReachesEngineInOrderWithWakeLockAndAudioFocus() throws Exception {
		Intent intent = Host.launch().getIntent().putExtra("Android_MusicPlaying", false);
		ActivityController<MainActivity> main = org.robolectric.Robolectric.buildActivity(MainActivity.class, intent).create().start().resume();
		// Resume holds a wake lock, and pause must release it.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		main.get().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// The screen-off broadcast is handled through the main looper, so idling it here keeps
		// nativeAppScreenOff ahead of nativePause.
		shadowOf(Looper.getMainLooper()).idle();
		main.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		main.stop().destroy();
		ShadowAudioManager audio = shadowOf((AudioManager) main.get().getSystemService(Context.AUDIO_SERVICE));
		// Destroying gives up the same audio focus listener that was requested.
		assertEquals(audio.getLastAudioFocusRequest().listener, audio.getLastAbandonedAudioFocusListener());
		// The full order is checked only after nativeStop has shown up in the record.
		assertTrue(Engine.waitFor("nativeStop", 5000));
		// The seven lifecycle calls must appear once each, in exactly this order.
		assertEquals(Arrays.asList("CreateNative(MainActivity)", "nativeStart()", "nativeResume()", "nativeAppScreenOff()", "nativePause()", "nativeStop()", "nativeRelease()"),
				Engine.calls("CreateNative(", "nativeStart(", "nativeResume(", "nativeAppScreenOff(", "nativePause(", "nativeStop(", "nativeRelease("));
	}

	@Test
	@Config(qualifiers = "w800dp-h400dp-land")
	public void touchReachesEngineOnlyWhileGameRunsLessTheLetterbox() {
		ActivityController<MainActivity> controller = Host.launch();
		// With Forced_ScreenRate set, getWindowRePosX gives the horizontal offset that touches
		// lose.
		Intent intent = controller.getIntent().putExtra("Forced_ScreenRate", true);
		MainActivity activity = org.robolectric.Robolectric.buildActivity(MainActivity.class, intent).create().start().resume().get();
		int padding = activity.getWindowRePosX();
		// 800 / 480 * 400 = 666.67, halved is 333.33, and 400 - 333.33 = 66.67, cast to 66.
		assertEquals((int) (400 - 800f / 480f * 400 / 2), padding);

		// In state 2 no touch reaches nativeTouch.
		Engine.call(ViewRenderer.class, "SetState", 2);
		activity.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 100));
		assertTrue(Engine.calls("nativeTouch(").isEmpty());

		Engine.call(ViewRenderer.class, "SetState", 3);
		activity.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 100));
		// x loses the offset, 200 - 66 = 134, while y stays 100.
		assertEquals(Collections.singletonList("nativeTouch(0, 0, " + (200 - padding) + ", 100)"), Engine.calls("nativeTouch("));

		// a movie takes the touches: only lifting the finger ends it and goes on
		activity.SetMoviePlaying(true);
		// While a movie plays, the activity does not consume the touch.
		assertFalse(activity.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10)));
		activity.onTouchEvent(touch(MotionEvent.ACTION_UP, 10, 10));
		activity.onTouchEvent(touch(MotionEvent.ACTION_UP, 20, 20));
		// The one touch before the movie plus one of the two lifts makes two calls in all.
		assertEquals(2, Engine.calls("nativeTouch(").size());
	}

	@Test
	public void backKeyReachesExitRequestAndTheSystemExitDialog() throws Exception {
		MainActivity activity = Host.launch().create().start().resume().get();
		// Without the exit dialog, back is consumed and the engine gets its exit callback.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(Engine.waitFor("nativeBpSystem_ExitRequestCallback", 5000));

		// With Use_Exit_Dialog the engine still hears the request; then the activity shows the
		// RequestAppExit dialog, which cancel closes.
		Intent intent = Host.launch().getIntent().putExtra("Use_Exit_Dialog", true);
		activity = org.robolectric.Robolectric.buildActivity(MainActivity.class, intent).create().start().resume().get();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(Engine.waitFor("nativeBpSystem_ExitRequestCallback", 5000));
		shadowOf(Looper.getMainLooper()).idle();
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.RequestAppExit), shadowOf(dialog).getMessage());
		dialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void rootedPhoneIsSeenOnlyForAFile() throws Exception {
		ActivityController<MainActivity> controller = Host.launch();
		MainActivity activity = controller.get();
		// RootFilesPath is set before create because the check runs during creation, and a
		// directory named su does not count.
		activity.RootFilesPath = new String[] { folder.newFolder("su").getPath() };
		controller.create();
		assertFalse(activity.GetPhoneRooted());

		controller = Host.launch();
		activity = controller.get();
		// The first path is missing and the second is a file, so one existing file is enough to
		// read as rooted.
		activity.RootFilesPath = new String[] { "/no/such/su", folder.newFile("su.apk").getPath() };
		controller.create();
		assertTrue(activity.GetPhoneRooted());
	}

	@Test
	public void hackToolClosesTheGame() {
		MainActivity activity = Host.launch().create().get();
		ActivityManager activityManager = (ActivityManager) activity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		// One fake running process, named with a known tool's package.
		shadowOf(activityManager).setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo("org.sb.GameGuardian", 7, null)));

		// by name, the whole process name must match
		activity.HackCheckToName("GameGuardian");
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		// The name is matched as a pattern against the whole process name, so only the leading .*
		// finds it.
		activity.HackCheckToName(".*GameGuardian");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());

		// the launch's own check looks for the known tools in every process name
		activity = Host.launch().create().get();
		// The launch's own check has finished the activity once the looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unmountedStorageShowsTheQuitDialog() {
		ActivityController<MainActivity> launch = Host.launch();
		// The state is set before create, since the activity reads it while being created.
		ShadowEnvironment.setExternalStorageState("unmounted");
		MainActivity activity = launch.create().get();
		// Get_MediaMouted keeps its spelling; an unmounted card reads false and the quit dialog
		// shows.
		assertFalse(activity.Get_MediaMouted());
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Error", dialog.getTitle());
		assertEquals(activity.getString(R.string.Mounted_err), dialog.getMessage());
	}

	@Test
	public void deviceQueries() {
		MainActivity activity = Host.launch().create().get();

		// -1 until any battery broadcast exists.
		assertEquals(-1, activity.BatteryRate_Get());
		activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 90));
		// A level of 45 on a scale of 90 is 50 percent.
		assertEquals(50, activity.BatteryRate_Get());
		activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 120).putExtra("scale", 100));
		// A level of 120 on a scale of 100 is capped at 100.
		assertEquals(100, activity.BatteryRate_Get());

		assertEquals("Exit", MainActivity.GetResString("Exit", "string"));
		// A missing resource gives 0, as getIdentifier does.
		assertEquals(0, MainActivity.GetResID("NoSuchString", "string"));
		// GetVideoResID maps 1 to the Fit view and 7 to the Fill view.
		assertEquals(R.id.videoview_Fit, MainActivity.GetVideoResID(1));
		assertEquals(R.id.videoview_Fill, MainActivity.GetVideoResID(7));

		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		// Only the connected Wi-Fi network counts as available; mobile is set to disconnected.
		assertTrue(MainActivity.IsWifiAvailable());
		assertFalse(MainActivity.Is3GAvailable());
	}
}
