/*
 * Restarts the expansion download when its alarm broadcast arrives, passing the received intent to
 * startDownloadServiceIfRequired; a missing package entry only prints a stack trace.
 */
package com.GalroRen.Expansion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class BpExpansionAlarmReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		try 
		{
			DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, BpExpansionDownloaderService.class);
		}
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
	}
}
