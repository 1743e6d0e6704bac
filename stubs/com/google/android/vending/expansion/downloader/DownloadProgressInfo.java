package com.google.android.vending.expansion.downloader;

/**
 * Stand-in for the APK expansion downloader library: a download's progress.
 */
public class DownloadProgressInfo {
}
