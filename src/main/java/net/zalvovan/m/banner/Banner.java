/*
 * Static helpers that read shared values for the banner module. The settings config uses the
 * module name "banner", the session's locale and zone, and a fixed version. The client id and game
 * code come from MobilePlatform and Session.
 */
package net.zalvovan.m.banner;

import net.zalvovan.m.Session;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.platform.api.MobilePlatform;

/**
 * The banner module's settings: where a banner sits, its default image, and what its logs carry.
 */
public class Banner {
	public enum BannerLocation {
		TOP_PORTRAIT, TOP_LANDSCAPE, BOTTOM_PORTRAIT, BOTTOM_LANDSCAPE
	}

	public enum BannerDefaultImage {
		BLACK, WHITE
	}

	public static SettingConfig getSettingConfig() {
		// Built anew on each call, so it reflects the current locale and zone.
		return new SettingConfig("banner", Session.getLocale(), "1.0.0", Session.getZone());
	}

	/**
	 * The signed-in user's key, or null.
	 */
	public static String getClientId() {
		return MobilePlatform.getUserKey();
	}

	public static String getZalvovanGameCode() {
		return Session.getGameCode();
	}
}
