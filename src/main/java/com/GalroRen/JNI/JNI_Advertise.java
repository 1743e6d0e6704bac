/*
 * Passes native requests to the AdPOPcorn and PlayHaven singletons. It also declares a native
 * callback for each that returns a result code, a status flag and an error message. The wrappers
 * are private static and hold no state; each fetches the singleton on every call and runs on the
 * caller's thread.
 */
package com.GalroRen.JNI;

import com.GalroRen.AdPOPCorn.BpAdPOPCorn;
import com.GalroRen.PlayHaven.BpPlayHaven;

public class JNI_Advertise {
	
    public static native void nativeBpPlayHavenSystemCallback(int resultCode, boolean status, String errorMessage); 
    
    //--------------------------------------------------------------------------
	// AdPOPcorn Callback
	//--------------------------------------------------------------------------
	public static native void nativeBpAdPOPCornSystemCallback(int resultCode, boolean status, String errorMessage);

	//--------------------------------------------------------------------------
	// AdPOPcorn function
	//--------------------------------------------------------------------------
	private static void BpAdPOPCorn_Initialize() {
		BpAdPOPCorn.GetInstance().Initialize();
	}
	private static void BpAdPOPCorn_SetAdPOPCornOption(String userNumber,
            String key, boolean isMarketPlace, boolean isSensorLandScape) {
	    // All four values pass through unchanged in the same order.
	    BpAdPOPCorn.GetInstance().SetAdPOPCornOption(userNumber, key, isMarketPlace, isSensorLandScape);
	}
	private static void BpAdPOPCorn_ShowOffwall() {
	    BpAdPOPCorn.GetInstance().ShowOffwall();
	}	
	
	private static void BpPlayHaven_ShowPlacement(String tag) {
        BpPlayHaven.GetInstance().ShowPlacement(tag);
    }
    
    private static void BpPlayHaven_IAPTracking(String productIdentifier, String productName, int quantity) {
        // The quantity is forwarded as given, with no range check here.
        BpPlayHaven.GetInstance().IAPTracking(productIdentifier, productName, quantity);
    }
}
