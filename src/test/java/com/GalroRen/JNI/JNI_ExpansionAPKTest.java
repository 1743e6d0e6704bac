/*
 * Checks how MainActivity finds, opens and downloads the main expansion file, and how download
 * progress reaches the engine as nativeBpExpansionAPKSystemCallback codes. The expected size goes
 * in as the "Expansion_FileSize" launch extra, and the zip on disk counts only when its length
 * matches exactly. launch binds the app's downloader component to a live service instance, so the
 * client's binding and the service's start commands run in this process. startedDownload drains
 * the queue of started services and answers drains the engine's recorded calls, so each assertion
 * sees only what happened since the previous look.
 */
package com.GalroRen.JNI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.Expansion.BpExpansionAPK;
import com.GalroRen.Expansion.BpExpansionAlarmReceiver;
import com.GalroRen.Expansion.BpExpansionDownloaderService;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;
import com.ralnomex.tmus.Host;

import engine.Engine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class JNI_ExpansionAPKTest {
	/**
	 * This is the service built by the most recent launch; tests call it directly where the system
	 * would.
	 */
	private BpExpansionDownloaderService service;

	/** The main expansion file of versionCode 1, where the downloader keeps it. */
	private static File expansionFile() {
		// Follows the OBB naming scheme main.<versionCode>.<package>.obb under
		// Android/obb/<package>.
		return new File(Environment.getExternalStorageDirectory(), "Android/obb/com.ralnomex.tmus/main.1.com.ralnomex.tmus.obb");
	}

	/**
	 * Writes a zip with one entry and returns its byte length. Tests pass that length back as the
	 * expected size, so it is measured here and never fixed in advance.
	 */
	private static long placeZip() throws Exception {
		File file = expansionFile();
		file.getParentFile().mkdirs();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
		zip.putNextEntry(new ZipEntry("images/title.png"));
		zip.write("title image".getBytes(StandardCharsets.UTF_8));
		zip.close();
		return file.length();
	}

	private ActivityController<MainActivity> launch(long expansionSize) {
		Intent intent = Host.launch().getIntent().putExtra("Expansion_FileSize", expansionSize);
		// the system's own downloader service, which the app's client binds to
		Application application = RuntimeEnvironment.getApplication();
		service = Robolectric.buildService(BpExpansionDownloaderService.class).create().get();
		// With this binder registered, bindService on that component connects to this instance and
		// not to nothing.
		shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, BpExpansionDownloaderService.class), service.onBind(null));
		return Robolectric.buildActivity(MainActivity.class, intent).create().start().resume();
	}

	/** The next start of the downloader service (binding to it is recorded as a start too). */
	private static Intent startedDownload() {
		Intent started;
		do {
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (started != null && !started.hasExtra(DownloaderService.EXTRA_PENDING_INTENT));
		return started;
	}

	private static List<String> answers() {
		// Idles first so that callbacks posted to the main looper are recorded before the scan.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> answers = new ArrayList<String>();
		synchronized (Engine.calls) {
			// The loop iterates over a copy so that matched entries can be removed from
			// Engine.calls during the scan. The lock makes the whole scan and removal one step for
			// other holders of it.
			for (String call : new ArrayList<String>(Engine.calls)) {
				if (call.startsWith("nativeBpExpansionAPKSystemCallback(")) {
					// 35 is the length of the prefix, so "nativeBpExpansionAPKSystemCallback(2)"
					// gives "2".
					answers.add(call.substring(35, call.length() - 1));
					Engine.calls.remove(call);
				}
			}
		}
		return answers;
	}

	@Before
	public void setUp() {
		// Deletes the file so that a zip left by an earlier test does not count as delivered.
		expansionFile().delete();
	}

	@Test
	public void expansionZipIsOpenedOnlyAtItsExactSize() throws Exception {
		long size = placeZip();
		// A zip one byte shorter than expected is treated as absent, so even an entry it does hold
		// gets no stream.
		MainActivity activity = launch(size + 1).get();
		assertFalse(activity.Get_ExpansionExist());
		assertNull(activity.Get_Expansion_Stream("images/title.png"));

		activity = launch(size).get();
		assertTrue((Boolean) Engine.call(JNI_ExpansionAPK.class, "ExpansionFilesDelivered"));
		InputStream in = activity.Get_Expansion_Stream("images/title.png");
		assertEquals("title image", new String(in.readAllBytes(), StandardCharsets.UTF_8));

		Engine.call(JNI_ExpansionAPK.class, "BpExpansionAPK_Request_Download");
		// Once the file is delivered, a download request answers "0" straight away and starts no
		// service.
		assertEquals(List.of("0"), answers());
		assertNull(startedDownload());
	}

	@Test
	public void downloadIsRefusedByTheLicenceServer() {
		// No zip is placed, so no file matches this size and the expansion counts as missing.
		MainActivity activity = launch(43249749).get();
		// Drains the answers from the launch so that only the download request's answers are
		// compared.
		answers();
		Engine.call(JNI_ExpansionAPK.class, "BpExpansionAPK_Request_Download");
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = startedDownload();
		assertEquals(BpExpansionDownloaderService.class.getName(), started.getComponent().getClassName());
		PendingIntent notification = started.getParcelableExtra(DownloaderService.EXTRA_PENDING_INTENT);
		assertEquals("com.ralnomex.tmus.tinymutants", shadowOf(notification).getSavedIntent().getComponent().getClassName());
		assertEquals(List.of(), answers());

		// the system runs the service it was asked for
		service.onStartCommand(started, 0, 1);
		assertEquals(List.of("2"), answers());

		// an alarm starts it again the same way
		new BpExpansionAlarmReceiver().onReceive(activity, new Intent().putExtra(DownloaderService.EXTRA_PENDING_INTENT, notification));
		assertEquals(BpExpansionDownloaderService.class.getName(), startedDownload().getComponent().getClassName());
	}

	@Test
	public void downloadStatesReachTheEngine() throws Exception {
		launch(43249749);
		answers();
		BpExpansionAPK client = BpExpansionAPK.GetInstance();
		client.onDownloadStateChanged(IDownloaderClient.STATE_DOWNLOADING);
		client.onDownloadStateChanged(IDownloaderClient.STATE_PAUSED_NETWORK_UNAVAILABLE);
		client.onDownloadStateChanged(IDownloaderClient.STATE_PAUSED_ROAMING);
		client.onDownloadStateChanged(IDownloaderClient.STATE_FAILED_CANCELED);
		client.onDownloadStateChanged(IDownloaderClient.STATE_FAILED_SDCARD_FULL);
		// Only three of these five states are forwarded, in the order "1", "3", "2"; the other two
		// reach the engine with nothing.
		assertEquals(List.of("1", "3", "2"), answers());

		// cellular is allowed and the download goes on (and is refused again)
		client.onDownloadStateChanged(IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION);
		assertEquals(List.of("2"), answers());
		// Needing cellular permission makes the client set the service's download flags to 1 and
		// resume. The resumed download is refused again, which is the "2" above.
		assertEquals(1, service.getDownloadFlags());

		// completed: the file is opened before the engine hears it
		placeZip();
		Intent intent = Host.launch().getIntent().putExtra("Expansion_FileSize", expansionFile().length());
		// The activity is only created, so its set-up stops at onCreate.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).create().get();
		expansionFile().delete();
		activity.Set_Expansion_ZipFile();
		// Set_Expansion_ZipFile reads the disk again and drops the expansion once the file is
		// gone.
		assertFalse(activity.Get_ExpansionExist());
		placeZip();
		BpExpansionAPK.GetInstance().onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
		// STATE_COMPLETED reopens the zip before the engine gets "0", so the activity already sees
		// the expansion when the answer arrives.
		assertTrue(activity.Get_ExpansionExist());
		assertEquals(List.of("0"), answers());
	}
}
