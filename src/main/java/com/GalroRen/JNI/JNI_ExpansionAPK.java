/*
 * Private static wrappers ask the BpExpansionAPK singleton to start a download and to report
 * whether expansion files are delivered. A native callback taking one result code is also
 * declared.
 */
package com.GalroRen.JNI;

import com.GalroRen.Expansion.BpExpansionAPK;

public class JNI_ExpansionAPK {	
	//--------------------------------------------------------------------------
	// Expansion APK Callback
	//--------------------------------------------------------------------------
	public static native void nativeBpExpansionAPKSystemCallback(int resultCode);

	//--------------------------------------------------------------------------
	// Expansion APK function
	//--------------------------------------------------------------------------	
	private static void BpExpansionAPK_Request_Download()
	{
		BpExpansionAPK.GetInstance().Request_Download();
	}
	private static boolean ExpansionFilesDelivered()
	{
		// Returns the singleton's answer unchanged.
		return BpExpansionAPK.GetInstance().ExpansionFilesDelivered();				
	}
}
