/*
 * Receives a settings lookup's result; gmc is null unless it succeeded.
 */
package net.zalvovan.m.gmc2;

import java.util.Map;

import net.zalvovan.m.platform.api.Result;

public interface OnGetGMC2Listener {
	void onGetGMC2(Result result, Map<String, String> gmc);
}
