/*
 * Each override answers a query from the DownloaderService base class, and none keeps state.
 * getPublicKey needs MainActivity's shared instance to exist when the service asks.
 */
package com.GalroRen.Expansion;

import com.DalreTo.MainActivity.MainActivity;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The downloader service the expansion library runs for this app: the launcher's licence key, the
 * salt of its obfuscator, and the receiver its alarms restart it through.
 */
public class BpExpansionDownloaderService extends DownloaderService
{
	/**
	 * The same array is returned on every call, so it must not be changed in place.
	 */
	private static final byte[] SALT = new byte[] { 1, 42, -12, -1, 54, 98, -100, -12, 43, 2, -8, -4, 9, 5, -106, -107, -33, 45, -1, 84 };

	@Override
	public String getPublicKey()
	{
		return MainActivity.GetInstance().Get_ExpansionPublicKey();
	}

	@Override
	public byte[] getSALT()
	{
		return SALT;
	}

	@Override
	public String getAlarmReceiverClassName()
	{
		return BpExpansionAlarmReceiver.class.getName();
	}
}
