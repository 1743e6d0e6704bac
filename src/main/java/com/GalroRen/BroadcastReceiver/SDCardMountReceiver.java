/*
 * Listens for storage broadcasts and, only for the unmount action, asks the shared MainActivity to
 * quit. Every other action is ignored.
 */
package com.GalroRen.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.DalreTo.MainActivity.MainActivity;

/**
 * Quits through MainActivity's dialog when the external storage is unmounted.
 */
public class SDCardMountReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Comparing from the constant's side keeps a null action from throwing.
		if (Intent.ACTION_MEDIA_UNMOUNTED.equals(intent.getAction())) {
			MainActivity.GetInstance().USB_Media_Unmounted_Quit();
		}
	}
}
