/*
 * Sends the install-referrer broadcast to this app and reads what GrowMobileInstallReceiver kept
 * in its preferences. A referrer with both ids stores them, and one with neither keeps nothing.
 */
package com.GalroRen.GrowMobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GrowMobileInstallReceiverTest {

	private SharedPreferences receive(String referrer) {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer);
		// the receiver is reached the way the system reaches it: through the manifest's filter
		context.sendBroadcast(intent.setPackage(context.getPackageName()));
		// Idling the main looper runs the receiver before the preferences are read.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		return context.getSharedPreferences(GrowMobileInstallReceiver.GROW_MOBILE_INSTALL_RECEIVER, Context.MODE_PRIVATE);
	}

	@Test
	public void referrerWithBothIdsIsStored() {
		// The referrer arrives percent-encoded; the click id is kept as is, and the partner id is
		// kept with its name in front.
		SharedPreferences preferences = receive("utm_source%3Dads%26click_id%3Dc42%26partner_req_id%3Dr7");
		assertEquals("c42", preferences.getString("click_id", null));
		assertEquals("partner_req_id:r7", preferences.getString("partner_req_id", null));
	}

	@Test
	public void referrerWithNeitherIdStoresNothing() {
		// An empty click_id counts as none.
		assertTrue(receive("utm_source=ads&click_id=").getAll().isEmpty());
		assertTrue(receive("utm_source=ads").getAll().isEmpty());
	}
}
