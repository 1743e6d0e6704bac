/*
 * Wraps a BannerImpl and forwards show, close, placement and default image to it, converting each
 * enum by its constant's name.
 */
package net.zalvovan.m.platform.api;

import net.zalvovan.m.banner.impl.BannerImpl;

import static net.zalvovan.m.banner.Banner.BannerDefaultImage;
import static net.zalvovan.m.banner.Banner.BannerLocation;

/**
 * A banner made by MobilePlatform.createBanner, shown and closed through the banner module.
 */
public class Banner {
	public enum Type {
		TOP_LANDSCAPE, TOP_PORTRAIT, BOTTOM_LANDSCAPE, BOTTOM_PORTRAIT
	}

	public enum DefaultImage {
		BLACK, WHITE
	}

	private final BannerImpl bannerImpl;

	Banner(BannerImpl bannerImpl) {
		this.bannerImpl = bannerImpl;
	}

	public void show() {
		bannerImpl.showBanner();
	}

	public void close() {
		bannerImpl.removeBanner();
	}

	/**
	 * The type names match the banner module's locations; no type leaves the location as it is.
	 */
	public void setType(Type type) {
		// Conversion goes by name, so every Type constant needs a BannerLocation constant spelled
		// the same way, or valueOf throws IllegalArgumentException.
		if (type != null)
			bannerImpl.setBannerLocation(BannerLocation.valueOf(type.name()));
	}

	public void setDefaultImage(DefaultImage defaultImage) {
		// The same name rule holds here: BLACK and WHITE must exist in BannerDefaultImage.
		bannerImpl.setBannerDefaultImage(BannerDefaultImage.valueOf(defaultImage.name()));
	}
}
