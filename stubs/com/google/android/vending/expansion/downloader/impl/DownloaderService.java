package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import licensing.LicenseServer;

/**
 * Stand-in for the APK expansion downloader library's service. Before any download it asks the
 * licence server for the file list; the licence server's stand-in always refuses, so the service
 * reports STATE_FAILED_UNLICENSED to its client.
 */
public abstract class DownloaderService extends Service {
	public static final String EXTRA_PENDING_INTENT = "EPI";

	public abstract String getPublicKey();

	public abstract byte[] getSALT();

	public abstract String getAlarmReceiverClassName();

	private Messenger mClientMessenger = null;
	private int mFlags = 0;
	private int mState = IDownloaderClient.STATE_IDLE;

	private final Messenger mServiceMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE:
				mClientMessenger = msg.replyTo;
				notifyState(mState);
				break;
			case DownloaderServiceMarshaller.MSG_SET_DOWNLOAD_FLAGS:
				mFlags = msg.arg1;
				break;
			case DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE_DOWNLOAD:
				startDownload();
				break;
			}
		}
	});

	@Override
	public IBinder onBind(Intent intent) {
		return mServiceMessenger.getBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startDownload();
		return START_NOT_STICKY;
	}

	public int getDownloadFlags() {
		return mFlags;
	}

	/**
	 * Unlike the library's service, which fetches the file list and then downloads the files, this
	 * stub only checks the licence; when the licence is granted, it reports nothing after
	 * STATE_FETCHING_URL.
	 */
	private void startDownload() {
		notifyState(IDownloaderClient.STATE_FETCHING_URL);
		if (LicenseServer.checkAccess(getPackageName(), getPublicKey(), getSALT()) == null) {
			notifyState(IDownloaderClient.STATE_FAILED_UNLICENSED);
			stopSelf();
		}
	}

	private void notifyState(int state) {
		mState = state;
		if (mClientMessenger != null) {
			try {
				mClientMessenger.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
}
