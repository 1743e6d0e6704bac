/*
 * Forwards a settings request to the platform's GMC2Controller of the same name. It rewraps the
 * platform Result as a GMC2Result before handing it on, so callers of the pay module only see this
 * package's types in the callback.
 */
package net.zalvovan.m.billing.pluto.network.gmc2;

import android.content.Context;

import java.util.Map;

import net.zalvovan.m.platform.api.Result;

/**
 * The pay module's settings, read through the platform's GMC2Controller.
 */
public class GMC2Controller {
	public void getGMC2(Context context, SettingConfig config, final OnGetGMC2Listener listener) {
		net.zalvovan.m.gmc2.GMC2Controller.getGMC2(context, config, new net.zalvovan.m.gmc2.OnGetGMC2Listener() {
			@Override
			public void onGetGMC2(Result result, Map<String, String> gmc) {
				// The settings map is passed through as given; only the result is rewrapped.
				listener.onGetGMC2(new GMC2Result(result), gmc);
			}
		});
	}
}
