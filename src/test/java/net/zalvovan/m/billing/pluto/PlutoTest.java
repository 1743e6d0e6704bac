/*
 * Tests the pay module's device key, account certification and pay environment check against
 * PlutoServer and SettingsServer, both of which are reset before each test. setUp gives the device
 * a fixed Wi-Fi MAC that DeviceManager reads back. zone writes the pay zone into the app's
 * manifest metadata, so calls made after it go to that zone's hosts.
 */
package net.zalvovan.m.billing.pluto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.zalvovan.m.billing.pluto.helper.DeviceManager;
import net.zalvovan.m.billing.pluto.impl.NMCertification;
import net.zalvovan.m.billing.pluto.impl.NMEnvironment;
import net.zalvovan.m.billing.pluto.protocol.ProtocolInformation;
import net.zalvovan.m.stub.PlutoServer;
import net.zalvovan.m.stub.SettingsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The pay module: the account certification, the pay environment and its zones, the device key.
 */
@RunWith(RobolectricTestRunner.class)
public class PlutoTest {
	private static final String MAC = "02:00:00:aa:bb:cc";
	private Context context;

	@Before
	public void setUp() {
		PlutoServer.reset();
		SettingsServer.reset();
		context = RuntimeEnvironment.getApplication();
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress(MAC);
		// deviceKeyIsTheSaltedMacHash relies on DeviceManager.getMacAddress reading this
		// connection's MAC.
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
	}

	private void zone(String zone) {
		ApplicationInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo;
		// This replaces the whole metadata bundle, so only the zone key is left, and the change
		// stays for the rest of the test.
		info.metaData = new Bundle();
		info.metaData.putString("net.zalvovan.m.billing.pluto.env", zone);
	}

	@Test
	public void deviceKeyIsTheSaltedMacHash() {
		String key = DeviceManager.generateDeviceKey(context, MAC);
		// The key is 64 characters for this MAC, and it is the same when the MAC comes from
		// getMacAddress. A null MAC throws NullPointerException and an empty one throws
		// InvalidParameterException.
		assertEquals(64, key.length());
		assertEquals(key, DeviceManager.generateDeviceKey(context, DeviceManager.getMacAddress(context)));
		assertThrows(NullPointerException.class, () -> DeviceManager.generateDeviceKey(context, null));
		assertThrows(InvalidParameterException.class, () -> DeviceManager.generateDeviceKey(context, ""));
	}

	/**
	 * The callback's three values are read as soon as checkAccountCertification returns. This
	 * works only while the callback runs before that return; otherwise the list comes back empty.
	 */
	private List<Object> certify() {
		final List<Object> answer = new ArrayList<Object>();
		new NMCertification(context).checkAccountCertification((result, cn, id) -> {
			answer.add(result.getResponse().name());
			answer.add(cn);
			answer.add(id);
		});
		return answer;
	}

	@Test
	public void certificationDecryptsTheUserOfThisDevice() {
		// Without security settings, certification fails. Once a key and iv are set, an unknown
		// device is ACCOUNT_INVALID until PlutoServer knows a user for this device's key, and that
		// user's cn and id then come back.
		assertEquals("ACCOUNT_CERTIFICATION_FAIL", certify().get(0));
		SettingsServer.put("security", "real", Map.of("key", "0123456789abcdef", "iv", "fedcba9876543210"));
		assertEquals(List.of("ACCOUNT_INVALID"), certify().subList(0, 1));
		PlutoServer.addUser(DeviceManager.generateDeviceKey(context, MAC), "CN9", "id9");
		assertEquals(List.of("RESPONSE_OK", "CN9", "id9"), certify());
		// With no zone metadata the profile request goes to the real host; after zone("alpha") it
		// goes to the alpha host.
		assertEquals("https://real-profile.example/device/user", PlutoServer.lastRequests.get("profile"));
		zone("alpha");
		certify();
		assertEquals("https://alpha-profile.example/device/user", PlutoServer.lastRequests.get("profile"));
	}

	/**
	 * Records the result name, or null when the callback gives none, and then the main pay URL.
	 * These are read only after checkPayEnvironment has returned.
	 */
	private List<String> environment(String store, String user) {
		final List<String> answer = new ArrayList<String>();
		new NMEnvironment(context).checkPayEnvironment(new ProtocolInformation(store, user, 7), (result, main, success, failBack) -> {
			answer.add(result == null ? null : result.getResponse().name());
			answer.add(main);
		});
		return answer;
	}

	@Test
	public void environmentFlagsPickThePayUrls() throws Exception {
		// Store GP gets NO_SUPPORTED_API. Store MS with an empty user is OK with no main URL and
		// needs no app registration, while user u1 on an unregistered package gets UNREG_APP after
		// a request to the testers URL.
		assertEquals(List.of("NO_SUPPORTED_API"), environment("GP", "u1").subList(0, 1));
		assertEquals(List.of("RESPONSE_OK", ""), environment("MS", ""));
		assertEquals(List.of("UNREG_APP", ""), environment("MS", "u1"));
		assertEquals("https://storeapi.billing.example/testers", PlutoServer.lastRequests.get("environment"));

		String pkg = context.getPackageName();
		// Each registerApp replaces the package's five flags. The results pin which flag sets give
		// the sandbox URL, the pay URL, plain OK, or ENVIRONMENT_CHECK_FAIL with no URL.
		PlutoServer.registerApp(pkg, "Y", "N", "T", "A", "P");
		assertEquals(List.of("RESPONSE_OK", "https://storesandbox.billing.example/Service/Payment/Main.aspx"), environment("MS", "u1"));
		PlutoServer.registerApp(pkg, "N", "Y", "T", "A", "A");
		assertEquals(List.of("RESPONSE_OK", "https://storepay.billing.example/Service/Payment/Main.aspx"), environment("MS", "u1"));
		PlutoServer.registerApp(pkg, "N", "N", "S", "A", "P");
		assertEquals("RESPONSE_OK", environment("MS", "u1").get(0));
		PlutoServer.registerApp(pkg, "Y", "N", "S", "A", "P");
		assertEquals(List.of("ENVIRONMENT_CHECK_FAIL", ""), environment("MS", "u1"));

		// the zones' servers
		zone("cpdev");
		environment("MS", "u1");
		assertEquals("https://dev-storeapi.billing.example/testers", PlutoServer.lastRequests.get("environment"));
		zone("apptest");
		environment("MS", "u1");
		assertEquals("https://apptestpayapi.billing.example/testers", PlutoServer.lastRequests.get("environment"));
	}
}
