/*
 * Places a banner along the bottom edge of the screen. It adds no behaviour of its own: it only
 * fixes the alignment rule that BannerLayout receives, so layout, images and clicks are all
 * BannerLayout's work.
 */
package net.zalvovan.m.banner.layout;

import android.app.Activity;
import android.graphics.Bitmap;

import net.zalvovan.m.banner.Banner;

/**
 * The banner at the bottom of the screen.
 */
public class BannerLayoutBottom extends BannerLayout {
	public BannerLayoutBottom(Activity activity, Bitmap bitmap, Banner.BannerLocation location, int bannerBackgroundResource,
			int upButtonResource, int downButtonResource, String linkUrl, String gameUrl,
			Banner.BannerDefaultImage defaultImage, String imageUrl) {
		// The alignment rule is the only choice this subclass makes. The background, button
		// resources, link, default image and image URL reach BannerLayout as given.
		super(activity, bitmap, ALIGN_PARENT_BOTTOM, bannerBackgroundResource, upButtonResource, downButtonResource, linkUrl, defaultImage, imageUrl);
	}
}
