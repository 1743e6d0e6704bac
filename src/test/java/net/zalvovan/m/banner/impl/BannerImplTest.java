/*
 * Tests MobilePlatform.createBanner against a LocalServer that serves the banner list at /banners,
 * along with the banner images. setUp gives each test a new server and fresh settings that point
 * at it through BpZalvovanSTest.putSettings. It also gives an initialized platform on a created
 * MainActivity. load then sets the list and waits for the banner's result.
 */
package net.zalvovan.m.banner.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RelativeLayout;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.Zalvovan.BpZalvovanSTest;
import com.ralnomex.tmus.Host;
import com.ralnomex.tmus.LocalServer;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.CreateBannerListener;
import net.zalvovan.m.platform.api.listener.InitializeListener;
import net.zalvovan.m.stub.SettingsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The banner that MobilePlatform.createBanner makes: the list from banner_url, the weighted pick
 * and the image download, and each way that fails.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerImplTest {
	private LocalServer server;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		server = new LocalServer();
		SettingsServer.reset();
		BpZalvovanSTest.putSettings(server);
		activity = Host.launch().create().get();
		MobilePlatform.initialize(activity, new InitializeListener() {
			public void onInitialized(Result result) {
			}
		});
	}

	@After
	public void tearDown() {
		server.close();
	}

	/**
	 * Returns the result createBanner reports, or null when none came within about five seconds.
	 * It runs up to 500 rounds of a 10 ms sleep, and each round idles the main looper so results
	 * posted to the main thread get delivered.
	 */
	private Result load(String list) throws Exception {
		server.answer("/banners", 200, list);
		final BlockingQueue<Result> results = new ArrayBlockingQueue<Result>(1);
		MobilePlatform.createBanner(activity, new RelativeLayout(activity), new CreateBannerListener() {
			public void onCreate(Result result) {
				results.add(result);
			}
		});
		for (int i = 0; i < 500 && results.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return results.poll(1, TimeUnit.MILLISECONDS);
	}

	@Test
	public void onlyBannersWithWeightArePickedAndTheirImageLoads() throws Exception {
		server.answer("/b.png", 200, BpZalvovanSTest.PNG);
		String list = "[{\"probability\":0,\"horizontalPartBannerUrl\":\"" + server.url("/a.png") + "\"},"
				+ "{\"probability\":5,\"horizontalPartBannerUrl\":\"" + server.url("/b.png") + "\",\"linkUrl\":\"http://example.com\"}]";
		for (int i = 0; i < 3; i++) {
			assertEquals(Result.SUCCESS, load(list).getResponse());
		}
		// The 10 ms wait only scans requests already made, so null here means the weight-0
		// banner's image was never fetched in any of the three loads.
		assertNull(server.waitFor("/a.png", 10));
		// The list request carries the game code as a query parameter.
		assertTrue(server.waitFor("GET /banners?", 10).contains("gameCode=tinymutants"));
	}

	@Test
	public void failuresHaveTheirOwnResults() throws Exception {
		// A list whose only banner has weight 0 gets one code. An unparseable list and a picked
		// banner whose image answers 404 share another.
		assertEquals(65537, load("[{\"probability\":0,\"horizontalPartBannerUrl\":\"x\"}]").getResponse());
		assertEquals(69634, load("not json").getResponse());
		// the picked banner's image is missing
		assertEquals(69634, load("[{\"probability\":1,\"horizontalPartBannerUrl\":\"" + server.url("/c.png") + "\"}]").getResponse());
		// An HTTP error on the list itself comes back as its status code.
		server.answer("/banners", 500, "");
		final BlockingQueue<Result> results = new ArrayBlockingQueue<Result>(1);
		MobilePlatform.createBanner(activity, new RelativeLayout(activity), results::add);
		for (int i = 0; i < 500 && results.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// take blocks until a result arrives, unlike load's poll, which gives null.
		assertEquals(500, results.take().getResponse());
	}
}
