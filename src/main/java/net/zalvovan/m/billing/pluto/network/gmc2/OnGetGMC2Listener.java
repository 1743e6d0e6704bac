/*
 * Receives getGMC2's outcome: the rewrapped result and the settings map of keys to values.
 */
package net.zalvovan.m.billing.pluto.network.gmc2;

import java.util.Map;

public interface OnGetGMC2Listener {
	void onGetGMC2(GMC2Result result, Map<String, String> consts);
}
