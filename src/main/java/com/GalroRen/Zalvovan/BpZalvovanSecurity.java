/*
 * Holds one shared wrapper around the NmssMid instance that gates its init and its cert lookup.
 * Initialize runs init once, with the main activity and the user id, and later calls do nothing.
 * GetCertValue returns null until Initialize has run, or when the token is null. Load,
 * DetectApkError, onPause and onResume forward straight to NmssMid without that check.
 */
package com.GalroRen.Zalvovan;

import com.DalreTo.MainActivity.MainActivity;

import nmss.app.NmssMid;

public class BpZalvovanSecurity {
	private static BpZalvovanSecurity pInstance = null;
	
	/**
	 * Lazily creates the one instance; callers share m_Init through it.
	 */
	public static BpZalvovanSecurity GetInstance() {
		if ( pInstance == null ) {
			pInstance = new BpZalvovanSecurity();
		}		
		return pInstance;
	}
	
	/********************************************************************************************/
	/*	Initialize 
	/********************************************************************************************/
	boolean m_Init = false;
	public void Initialize(String strUserID) {
		// m_Init is set only after init returns, so a call that throws leaves it false and a later
		// call tries again.
		if ( !m_Init ) {
			NmssMid.getInstObj().init(MainActivity.GetInstance(), null, strUserID);
			m_Init = true;
		}
	}

	/********************************************************************************************/
	/*	Load 
	/********************************************************************************************/
	public void Load() {
		NmssMid.getInstObj().Load();
	}

	/********************************************************************************************/
	/*	GetCertValue 
	/********************************************************************************************/
	public String GetCertValue(String sToken) {
		if ( !m_Init || sToken == null ) return null;
		return NmssMid.getInstObj().getCertValue(sToken);
	}
	
	/********************************************************************************************/
	/*	DetectApkError 
	/********************************************************************************************/
	public void DetectApkError(boolean isShowMessageBox, boolean isExit) {
		// Both flags pass unchanged to detectApkIntgError.
		NmssMid.getInstObj().detectApkIntgError(isShowMessageBox, isExit);
	}
	
	/********************************************************************************************/
	/*	onPause 
	/********************************************************************************************/
	public void onPause(){
		NmssMid.getInstObj().onPause();
	}
	
	/********************************************************************************************/
	/*	onResume 
	/********************************************************************************************/
	public void onResume(){
		NmssMid.getInstObj().onResume();
	}
}
