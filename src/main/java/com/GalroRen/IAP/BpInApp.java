package com.GalroRen.IAP;

import com.DalreTo.MainActivity.MainActivity;

public class BpInApp {

	public static final int e_BpInApp_Market_Raven = 10;
	public static final int e_BpInApp_Market_GooglePlay = 11;

	GOOIAP m_GOOIAP				= null;
	RAVENIAP m_RAVENIAP			= null;
	
	public BpInApp()
	{
		// Only the wrapper for the market reported by Get_Market() is created (Google Play is 11 here,
		// 31 in MainActivity and the launcher); any other value leaves both fields null.
		switch(MainActivity.GetInstance().Get_Market())
		{
		case e_BpInApp_Market_Raven:
			{
				m_RAVENIAP = new RAVENIAP();
			}
			break;
	
		case e_BpInApp_Market_GooglePlay:
		case MainActivity.e_BpInApp_Market_GooglePlay:
			{
				m_GOOIAP = new GOOIAP();
			}
			break;
		}
		
		
	}
	
	/**
	 * Uses m_GOOIAP, which exists only when the market was Google Play (11 or MainActivity's 31).
	 */
	public void IAP_Init()
	{
		m_GOOIAP.Init();
	}
	
	public void IAP_Purchase(String strProductID)
	{
		m_GOOIAP.Purchase(strProductID);
	}
	
	
	
	
	/**
	 * The methods below use m_RAVENIAP, which exists only for e_BpInApp_Market_Raven (10).
	 */
	public void IAP_Init_Zalvovan_UserTypeIdx(int userIdx, int userNum, int marketType, String gameUserID,
            String gameCode, String gameVersion, String registerURL, String verifyURL, String userURL, String saltKey)
	{
		m_RAVENIAP.Init_UserTypeIdx(userIdx, userNum, marketType, gameUserID
        , gameCode, gameVersion, registerURL, verifyURL, userURL, saltKey);
	}
	
	public void IAP_Purcahse_Zalvovan_UserTypeIdx(final String strItemName, final String strItemKey, boolean GiftFlag)
	{
		m_RAVENIAP.Purchase_UserTypeIdx(strItemName, strItemKey, GiftFlag);
	}
	
	public void IAP_Init_Zalvovan_UserTypeSeq(int userSeq, final int marketType, final String gameUserID,
            final String gameCode, final String gameVersion, final String registerURL , final String verifyURL , final String userURL,final String saltKey)
	{
		m_RAVENIAP.Init_UserTypeSeq(userSeq, marketType, gameUserID,
		gameCode, gameVersion, registerURL , verifyURL ,  userURL , saltKey);
	}
	
	public void IAP_Purcahse_Zalvovan_UserTypeSeq(final String gameCode, final String recipientGameUserID)
	{
		m_RAVENIAP.Purchase_UserTypeSeq(gameCode, recipientGameUserID);
	}
	
}
