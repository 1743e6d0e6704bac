/*
 * Places a banner along the top edge of the screen. It adds no behaviour of its own: it only fixes
 * the alignment rule that BannerLayout receives, so layout, images and clicks are all
 * BannerLayout's work.
 */
package net.zalvovan.m.banner.layout;

import android.app.Activity;
import android.graphics.Bitmap;

import net.zalvovan.m.banner.Banner;

/**
 * The banner at the top of the screen.
 */
public class BannerLayoutTop extends BannerLayout {
	public BannerLayoutTop(Activity activity, Bitmap bitmap, Banner.BannerLocation location, int bannerBackgroundResource,
			int upButtonResource, int downButtonResource, String linkUrl, String gameUrl,
			Banner.BannerDefaultImage defaultImage, String imageUrl) {
		// The alignment rule is the only choice this subclass makes. The other resources and URLs
		// reach BannerLayout as given.
		super(activity, bitmap, ALIGN_PARENT_TOP, bannerBackgroundResource, upButtonResource, downButtonResource, linkUrl, defaultImage, imageUrl);
	}
}
