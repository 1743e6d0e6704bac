/*
 * Forwards native requests to the Zalvovan banner, popup, security and log helpers. Each helper is
 * reached through its singleton, except log sending, which uses a static method. Nothing is stored
 * here, so call order is left to the helpers. The one value returned to the caller is the
 * certificate string from BpZalvovanSecurity.
 */
package com.GalroRen.JNI;

import com.GalroRen.Zalvovan.BpMarblePop;
import com.GalroRen.Zalvovan.BpZalvovanBanner;
import com.GalroRen.Zalvovan.BpZalvovanSLog;
import com.GalroRen.Zalvovan.BpZalvovanSecurity;

/**
 * Zalvovan banner, popup, security and log wrappers run on the calling thread. Popup and
 * achievement results come back as code, status and message.
 */
public class JNI_ZalvovanModule {
    /*******************************************************************
    //-----------------------------------------------------------------
    //                              Callback function
    //-----------------------------------------------------------------
    /*******************************************************************/
    public static native void nativeBpMarblePopSystemCallback(int resultCode, boolean status, String errorMessage);
    public static native void nativeBpAchievementSystemCallback(int resultCode, boolean status, String errorMessage);


    /*******************************************************************
    //-----------------------------------------------------------------
    //                              ZalvovanBanner function
    //-----------------------------------------------------------------
    /*******************************************************************/

    private static void BpZalvovanBanner_CreateBanner(String MarketID,  int nSubMenuAlignment, int nMainMenuAlignment){
       
        // Both alignment ints go through as given; their meaning is fixed by CreateBanner.
        BpZalvovanBanner.GetInstance().CreateBanner(MarketID, nSubMenuAlignment, nMainMenuAlignment);
    }

    private static void BpZalvovanBanner_RemoveBanner() {
       
        BpZalvovanBanner.GetInstance().RemoveBanner();
    }

    private static void BpMarblePop_CreateNoticeView(String Title,String MarketID,String Language,String AssetKey, String Description){
        BpMarblePop.GetInstance().CreateNoticeView(Title, MarketID, Language, AssetKey);
    }
    
    private static void BpMarblePop_CreatePopupView(int nX, boolean bType, String MarketID, String EventID,String viewID,String EventTags){
        BpMarblePop.GetInstance().CreatePopupView(nX, bType, MarketID,EventID,viewID );
    }
    
    
    private static void BpMarblePop_CreateExitView(){
        // The exit view is shown through BpMarblePop.ExitDialog; no arguments are needed.
        BpMarblePop.GetInstance().ExitDialog();
    }
    
    //보안
    private static void BpNetamrbleSecurity_Initialize(String strUserID){
        // Hands strUserID to the security helper's Initialize; the other security wrappers reach
        // the same singleton.
        BpZalvovanSecurity.GetInstance().Initialize(strUserID);
    }
    private static String BpZalvovanSecurity_GetCertValue(String sToken){
    	// Returns GetCertValue's string for sToken straight to the caller; this is the only
    	// non-void wrapper here.
    	return BpZalvovanSecurity.GetInstance().GetCertValue(sToken);
    }
    private static void BpZalvovanSecurity_DetectLogApkError(boolean checkRoot, boolean checkDebugger)
    {
    	// Both flags pass through unchanged, in root-then-debugger order.
    	BpZalvovanSecurity.GetInstance().DetectApkError(checkRoot,  checkDebugger);
    } 
    
    /**
     * The four values go through unchanged; nSource, nType and nParam are ints whose meaning is
     * set by SendLog.
     */
    private static void BpZalvovanSLog_SendLog(int nSource, int nType, int nParam, String sID)
    {
        // SendLog is called statically on BpZalvovanSLog, without going through GetInstance.
        BpZalvovanSLog.SendLog(nSource, nType, nParam, sID);
    }
}
