/*
 * Receives Network.getBitmap's outcome on the main thread: 0 with a bitmap, or -1 with null.
 */
package net.zalvovan.m.push.gcm.impl;

import android.graphics.Bitmap;

public interface GetBitmapListener {
	/**
	 * @param responseCode 0 when the bitmap was loaded
	 */
	void onGetBitmap(int responseCode, Bitmap bitmap);
}
