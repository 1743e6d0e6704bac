/*
 * Builds the whole banner view in its constructor: a full-width RelativeLayout placed by the given
 * alignment rule. It holds the image, which logs the click and opens the link, and a right-aligned
 * button that hides or shows the image. The button's icon shows the next action: the up resource
 * while the image is visible, the down resource while it is hidden.
 */
package net.zalvovan.m.banner.layout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.zalvovan.m.banner.Banner;
import net.zalvovan.m.banner.impl.ZalvovanLog;

/**
 * A banner: its image, which opens the link, on the default image's colour (or the background
 * resource), with a button that folds and unfolds it.
 */
class BannerLayout extends RelativeLayout {
	final ImageView imageView;
	final ImageButton foldButton;

	BannerLayout(final Activity activity, Bitmap bitmap, int alignRule, int bannerBackgroundResource,
			final int upButtonResource, final int downButtonResource, final String linkUrl,
			Banner.BannerDefaultImage defaultImage, final String imageUrl) {
		super(activity);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// alignRule is a RelativeLayout rule, such as ALIGN_PARENT_TOP or ALIGN_PARENT_BOTTOM,
		// applied inside whatever parent receives this layout.
		params.addRule(alignRule);
		setLayoutParams(params);
		// 0 means no background resource, so the default image setting picks black or white
		// instead.
		if (bannerBackgroundResource != 0) {
			setBackgroundResource(bannerBackgroundResource);
		} else {
			setBackgroundColor(defaultImage == Banner.BannerDefaultImage.BLACK ? Color.BLACK : Color.WHITE);
		}

		imageView = new ImageView(activity);
		imageView.setImageBitmap(bitmap);
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The click is logged before the link opens, so it is recorded even if starting
				// the viewer throws.
				ZalvovanLog.clickBanner(activity, imageUrl);
				// Uri.parse does no validation, and a link that no app can handle makes
				// startActivity throw ActivityNotFoundException.
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl)));
			}
		});
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		foldButton = new ImageButton(activity);
		foldButton.setImageResource(upButtonResource);
		foldButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The image's visibility is the fold state. GONE removes the image from layout, so
				// the banner shrinks to the button.
				boolean fold = imageView.getVisibility() == VISIBLE;
				imageView.setVisibility(fold ? GONE : VISIBLE);
				foldButton.setImageResource(fold ? downButtonResource : upButtonResource);
			}
		});
		LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The button is added after the image, so it draws on top of it at the right edge.
		buttonParams.addRule(ALIGN_PARENT_RIGHT);
		addView(foldButton, buttonParams);
	}
}
