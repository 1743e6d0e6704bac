/*
 * Wraps GrowMobileSDK behind a lazily created shared instance. Initialize starts the SDK with the
 * app key and secret read from string resources. The report methods post each SDK call to
 * MainActivity's UI thread, so they can be called from any thread.
 */
package com.GalroRen.GrowMobile;

import com.DalreTo.MainActivity.MainActivity;

public class BpGrowMobile
{
	private static BpGrowMobile m_BpGrowMobile = null;
	public static BpGrowMobile GetInstance()
	{
        if (m_BpGrowMobile == null) {
        	m_BpGrowMobile = new BpGrowMobile();
        }
        return m_BpGrowMobile;
    }
	public void Initialize()
    {
		GrowMobileSDK.initialize(MainActivity.GetInstance(), MainActivity.GetResString("GrowMobileAppKey", "string"), MainActivity.GetResString("GrowMobileAppSecret", "string"));
    }
	public void ReportOpen()
	{
		MainActivity.GetInstance().runOnUiThread(new Runnable()
		{
			public void run() {
				GrowMobileSDK.reportOpen();
			}
		});
	}
	/* Support Native Method
	*/
	private static void BpGrowMobile_ReportAction(final String strKey, final String strValue)
	{
		MainActivity.GetInstance().runOnUiThread(new Runnable()
		{
			public void run() {
				GrowMobileSDK.reportAction(strKey, strValue);
			}
		});
	}
	/**
	 * The currency and amount arrive as strings and go to the SDK unconverted.
	 */
	private static void BpGrowMobile_ReportInAppPurchase(final String strCurrency, final String strAmount)
	{
		MainActivity.GetInstance().runOnUiThread(new Runnable()
		{
			public void run() {
				GrowMobileSDK.reportInAppPurchase(strCurrency, strAmount);
			}
		});
	}
}
