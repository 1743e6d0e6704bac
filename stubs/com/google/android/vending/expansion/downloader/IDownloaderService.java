package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * Stand-in for the APK expansion downloader library: the download service as its clients see it.
 */
public interface IDownloaderService {
	int FLAGS_DOWNLOAD_OVER_CELLULAR = 1;

	void onClientUpdated(Messenger clientMessenger);

	/**
	 * Unlike the library's interface, there are no calls to abort or pause a download or to ask
	 * for its status.
	 */
	void setDownloadFlags(int flags);

	void requestContinueDownload();
}
