/*
 * Fetches a channel's settings map for a zone from SettingsServer and hands it to the listener
 * before getGMC2 returns.
 */
package net.zalvovan.m.gmc2;

import android.content.Context;

import java.util.Map;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.stub.SettingsServer;

/**
 * Reads a channel's settings (GMC2) from the settings service. The service knows nothing of a
 * channel it holds no settings for: that is a failure (65538).
 */
public class GMC2Controller {
	public static void getGMC2(Context context, SettingConfig config, OnGetGMC2Listener listener) {
		// Only channel and zone choose the settings; the config's locale and version are not
		// passed to SettingsServer.
		Map<String, String> settings = SettingsServer.get(config.channel, config.zone);
		if (settings == null) {
			listener.onGetGMC2(new Result("NETMARBLES_SDK", 65538, "no settings for " + config.channel + " in " + config.zone), null);
		} else {
			listener.onGetGMC2(new Result("NETMARBLES_SDK", Result.SUCCESS, "success"), settings);
		}
	}
}
