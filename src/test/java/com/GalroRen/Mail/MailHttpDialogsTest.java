/*
 * Robolectric tests that drive mail, HTTP downloads and the game's dialogs through a MainActivity
 * launched by Host with the resource-install extra. They check what reaches the engine by reading
 * the call strings Engine records. Mail is tested two ways: through the BpMail singleton, which
 * either toasts or opens a chooser, and through BpMailActivity's buttons and its ordered-broadcast
 * result. Downloads run against two local endpoints: LocalServer gives ready answers, and a raw
 * ServerSocket answers its one pending request only when the test calls answer, so a cancel or a
 * restart can land while a download waits. Engine.calls is shared across all of this, so each
 * section clears it before asserting on exact lists.
 */
package com.GalroRen.Mail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.Dialog.BpIndicator;
import com.GalroRen.Dialog.DialogDraw;
import com.GalroRen.Network.BpHttpDownload;
import com.GalroRen.Network.BpNetwork;
import com.ralnomex.tmus.Host;
import com.ralnomex.tmus.LocalServer;
import com.ralnomex.tmus.R;

import engine.Engine;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MailHttpDialogsTest {
	private MainActivity activity;

	@Before
	public void setUp() {
		// The extra goes on the intent Host.launch() builds, so MainActivity is created with it
		// already set, and each test gets a freshly resumed activity.
		Intent intent = Host.launch().getIntent().putExtra("Resource_Zip_Install_Dialog", true);
		activity = Robolectric.buildActivity(MainActivity.class, intent).create().start().resume().get();
	}

	@Test
	public void mailWithoutAnAddressToastsElseOpensTheChooser() {
		// Drops activities started earlier, so the null check below sees only what this
		// MessageViewOpen starts.
		shadowOf(activity).clearNextStartedActivities();
		BpMail mail = BpMail.GetInstance();
		// With no address set, MessageViewOpen must show exactly one toast and start nothing.
		mail.Address_Set(null);
		mail.MessageTitle_Set("Tiny");
		mail.Message_Set("Play with me");
		mail.MessageViewOpen();
		// Idling the main looper runs whatever MessageViewOpen posted before the toast count is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		mail.Address_Set("friend@example.com");
		mail.MessageViewOpen();
		shadowOf(Looper.getMainLooper()).idle();
		// With an address, a chooser is started for a result, and the send intent travels inside
		// it as EXTRA_INTENT, which is where the address and body are read back from.
		ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(705, chooser.requestCode);
		Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "friend@example.com" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Play with me", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void mailActivitySendsCancelsAndHearsTheResult() {
		// An empty address with a body makes the first send click fail its check and toast instead
		// of sending.
		Intent intent = new Intent(activity, BpMailActivity.class).putExtra("mail_address", "").putExtra("mail_body", "Hi");
		ActivityController<BpMailActivity> controller = Robolectric.buildActivity(BpMailActivity.class, intent).create().start().resume();
		BpMailActivity mail = controller.get();
		Button send = mail.findViewById(R.id.btnSendMail);
		send.performClick();
		assertEquals("Please enter both phone number and message.", ShadowToast.getTextOfLatestToast());
		((EditText) mail.findViewById(R.id.txtMailAddress)).setText("friend@example.com");
		send.performClick();
		// The second click, with both fields filled, starts the chooser and leaves a send under
		// way.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(mail).getNextStartedActivityForResult().intent.getAction());
		// a send under way: cancel does nothing until its result
		((Button) mail.findViewById(R.id.btnMailCancel)).performClick();
		assertTrue(Engine.calls("nativeBpMailCallback").isEmpty());
		// Delivering SMS_SENT with RESULT_OK as the initial result code stands for the send's
		// outcome: it reports 0 to the engine and finishes the activity.
		mail.sendOrderedBroadcast(new Intent("SMS_SENT"), null, null, null, Activity.RESULT_OK, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("nativeBpMailCallback(0)"), Engine.calls("nativeBpMailCallback"));
		assertTrue(mail.isFinishing());

		// A fresh activity has no send under way, so cancel reports 1 at once; it is appended
		// after the earlier 0 because Engine.calls was not cleared.
		mail = Robolectric.buildActivity(BpMailActivity.class, intent).create().start().resume().get();
		((Button) mail.findViewById(R.id.btnMailCancel)).performClick();
		assertEquals(List.of("nativeBpMailCallback(0)", "nativeBpMailCallback(1)"), Engine.calls("nativeBpMailCallback"));
	}

	/** The server held back answers the one request waiting on it once it is read, after first runs. */
	private static void answer(ServerSocket held, Runnable first, byte[]... response) throws Exception {
		// accept blocks until the download connects, and the request is read before first runs, so
		// first always acts while the client is waiting for its response.
		try (Socket client = held.accept()) {
			client.getInputStream().read(new byte[8192]);
			first.run();
			// Parts are written in order. Closing the socket afterwards is what ends a response
			// with no length; with no parts, the client gets a closed connection and nothing else.
			for (byte[] part : response) {
				client.getOutputStream().write(part);
			}
		}
	}

	@Test
	public void downloadsGetAndPostWithHeadersCancelAndFail() throws Exception {
		// Port 0 lets the system pick a free port, and the backlog of 5 lets more than one
		// download queue on held while an earlier one is answered.
		try (LocalServer server = new LocalServer(); ServerSocket held = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			String heldUrl = "http://127.0.0.1:" + held.getLocalPort() + "/held";
			// A bare status line with no Content-Length, so the body ends only when answer closes
			// the socket.
			byte[] ok = "HTTP/1.0 200 OK\r\n\r\n".getBytes();
			server.answer("/data", 200, "payload-bytes");
			BpHttpDownload get = BpNetwork.GetInstance().CreateHttpDownload();
			// The last two arguments are JSON arrays of header names and values, here one header
			// each. 11 comes back as the last argument of every callback for this download.
			get.Download_Start(server.url("/data"), null, null, 0, 11, null, "[\"X-Game\"]", "[\"tiny\"]");
			assertTrue(Engine.waitFor("nativeBpHttpDownloadRecvEnd", 5000));
			// Start reports 1024000 first, while Recving and End report 13, the length of
			// payload-bytes.
			assertEquals(List.of("nativeBpHttpDownlaodRecvStart(1024000, 11)"), Engine.calls("nativeBpHttpDownlaodRecvStart"));
			assertEquals(List.of("nativeBpHttpDownloadRecving(13, 11)"), Engine.calls("nativeBpHttpDownloadRecving"));
			assertEquals(List.of("nativeBpHttpDownloadRecvEnd(payload-bytes, 13, 11)"), Engine.calls("nativeBpHttpDownloadRecvEnd"));

			Engine.calls.clear();
			BpHttpDownload post = BpNetwork.GetInstance().CreateHttpDownload();
			post.Download_Start(server.url("/data"), "score=9", null, 7, 12, null, null, null);
			assertTrue(Engine.waitFor("nativeBpHttpDownloadRecvEnd(payload-bytes, 13, 12)", 5000));
			// LocalServer.waitFor finds a recorded request by its content, and the returned text
			// gives method, path and body.
			assertEquals("POST /data score=9", server.waitFor("score=9", 10));
			// a file goes up as a multipart post under its name on the server
			post.Download_Start(server.url("/data"), "FILE-BYTES", "save.dat", 10, 17, null, null, null);
			assertNotNull(server.waitFor("save.datContent-Type: application/octet-stream\r\n\r\nFILE-BYTES\r\n", 5000));

			// a response with no length, longer than one buffer, arrives whole
			BpNetwork.GetInstance().CreateHttpDownload().Download_Start(heldUrl, null, null, 0, 19, null, null, null);
			// 1500000 zero bytes with no length: End must report all 1500000 at once, with an
			// empty string as its text.
			answer(held, () -> {}, ok, new byte[1500000]);
			assertTrue(Engine.waitFor("nativeBpHttpDownloadRecvEnd(, 1500000, 19)", 5000));

			// a cancel during a download is heard and ends that download alone
			Engine.calls.clear();
			BpHttpDownload canceled = BpNetwork.GetInstance().CreateHttpDownload();
			canceled.Download_Start(heldUrl, null, null, 0, 13, null, null, null);
			// The cancel runs after the request is read and before any response byte is written,
			// so the download is cancelled while it waits.
			answer(held, canceled::Download_Cancel, ok, "payload-bytes".getBytes());
			assertTrue(Engine.waitFor("nativeBpHttpDownloadRecvCancel(13)", 5000));
			// The pause gives a late End time to appear before its absence is asserted. The same
			// object is then reused with the same id and must complete normally.
			Thread.sleep(100);
			assertTrue(Engine.calls("nativeBpHttpDownloadRecvEnd").isEmpty());
			canceled.Download_Start(server.url("/data"), null, null, 0, 13, null, null, null);
			assertTrue(Engine.waitFor("nativeBpHttpDownloadRecvEnd(payload-bytes, 13, 13)", 5000));

			// a new start while the last still waits fails that one alone, under its own object
			Engine.calls.clear();
			canceled.Download_Start(heldUrl, null, null, 0, 15, null, null, null);
			// The second start on the same object happens while 15 still waits, and answer writes
			// no parts. Download 15 must report failure exactly once while 16 completes.
			answer(held, () -> canceled.Download_Start(server.url("/data"), null, null, 0, 16, null, null, null));
			assertTrue(Engine.waitFor("nativeBpHttpDownloadRecvEnd(payload-bytes, 13, 16)", 5000));
			assertTrue(Engine.waitFor("nativeBpHttpDownloadRecvFailed(15, ", 5000));
			Thread.sleep(100);
			List<String> failed = Engine.calls("nativeBpHttpDownloadRecvFailed");
			assertTrue(failed.toString(), failed.size() == 1 && failed.get(0).startsWith("nativeBpHttpDownloadRecvFailed(15, "));
		}
		// a connection or a URL that fails is told once
		Engine.calls.clear();
		// Nothing listens on loopback port 1, so the connection fails; "no url" cannot be parsed
		// as a URL. Both must report 1 after their id.
		BpNetwork.GetInstance().CreateHttpDownload().Download_Start("http://127.0.0.1:1/none", null, null, 0, 14, null, null, null);
		assertTrue(Engine.waitFor("nativeBpHttpDownloadRecvFailed(14, 1)", 5000));
		BpNetwork.GetInstance().CreateHttpDownload().Download_Start("no url", null, null, 0, 18, null, null, null);
		assertTrue(Engine.waitFor("nativeBpHttpDownloadRecvFailed(18, 1)", 5000));
		Thread.sleep(100);
		// The prefix nativeBpHttpDownl matches every download callback, so this also proves that
		// nothing else was reported for 14 or 18.
		assertEquals(List.of("nativeBpHttpDownloadRecvFailed(14, 1)", "nativeBpHttpDownloadRecvFailed(18, 1)"), Engine.calls("nativeBpHttpDownl"));
		// The exception log sits at this relative path under the external cache directory; only
		// the logged line's content is checked.
		File log = new File(activity.getExternalCacheDir(), "Android/data/com.ralnomex.tmus/files/exception.txt");
		assertTrue(Files.readString(log.toPath()).contains("WEB NET_FAIL [IOException] : 43"));
	}

	@Test
	public void dialogsShowTheirStringsAndButtons() {
		DialogDraw dialogs = DialogDraw.GetInstance();
		// DialogProgress shows a ProgressDialog titled InstallTitle, fetched as the latest dialog;
		// the update and the dismiss both act on that same dialog.
		dialogs.DialogProgress();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.InstallTitle), shadowOf(progress).getTitle());
		dialogs.DialogProgressUpdate(40);
		assertEquals(40, progress.getProgress());
		dialogs.DialogProgressDismiss();
		assertFalse(progress.isShowing());

		dialogs.DialogPause();
		assertTrue(dialogs.isDialogPause());
		AlertDialog pause = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.Continue), shadowOf(pause).getMessage());
		// Clicking the positive button and idling the looper clears the pause flag that
		// DialogPause set.
		pause.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialogs.isDialogPause());

		dialogs.DialogExptionNotEnoughMemory();
		assertEquals(activity.getString(R.string.NotEnoughStorageTitle), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		// A custom-type indicator with an empty title and message still shows, and reports that it
		// is showing until Dismiss.
		BpIndicator indicator = BpIndicator.show(activity, "", "", BpIndicator.e_BpActivityIndicator_Type_Custom);
		assertTrue(indicator.BpIndicatorIsShowing());
		indicator.Dismiss();
		assertFalse(indicator.BpIndicatorIsShowing());
	}
}
