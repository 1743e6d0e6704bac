/*
 * Starts a new thread for each request; the thread opens the URL, decodes the stream and posts the
 * outcome to the main looper.
 */
package net.zalvovan.m.push.gcm.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads a push's image on a worker thread; the listener runs on the main thread with 0 and
 * the bitmap, or -1.
 */
public class Network {
	public static void getBitmap(Context context, final String imageUrl, final GetBitmapListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(imageUrl).openStream();
					// decodeStream gives null for data that is not an image, which also ends as
					// -1.
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Posting through the main looper runs the callback on the UI thread,
						// whichever thread did the download.
						listener.onGetBitmap(result == null ? -1 : 0, result);
					}
				});
			}
		}).start();
	}
}
