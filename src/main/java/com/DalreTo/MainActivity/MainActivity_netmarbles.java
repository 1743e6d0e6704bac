package com.DalreTo.MainActivity;

import android.content.Intent;
import android.os.Bundle;

import com.GalroRen.Facebook.BpFacebook;
import com.GalroRen.GooglePlayService.BpGooglePlayService;
import com.GalroRen.GrowMobile.BpGrowMobile;
import com.GalroRen.Zalvovan.BpZalvovanS;
import com.GalroRen.PlayHaven.BpPlayHaven;
import com.flurry.android.FlurryAgent;

/**
 * Activity whose optional modules are switched on by boolean extras in the launching intent.
 */
public class MainActivity_netmarbles extends MainActivity_Mobage {
	
	// 기본 자원회수 필요한 GrowMobile
	private boolean m_GrowMobile_Module = false;
	
	// FlURRY  Module Use
	private boolean m_Flurry_Module = false;
	
	// GooglePlayService Use
	private boolean m_GooglePlay_Module = false;

	// PlayHaven_Module Use
	private boolean m_PlayHaven_Module = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		//Super Creat
		super.onCreate(savedInstanceState);
			
		//기본 ZalvoVan 슈퍼롤더의 Bundle Get
		Bundle myBundle = this.getIntent().getExtras(); 
		 
		
		// A missing key reads as false, which leaves that module off.
		m_GrowMobile_Module 	= myBundle.getBoolean("GrowMobile_Module"); 
		m_Flurry_Module 		= myBundle.getBoolean("Flurry_Module"); 
		m_GooglePlay_Module 	= myBundle.getBoolean("GooglePlayService_Module"); 
		m_PlayHaven_Module 		= myBundle.getBoolean("PlayHaven_Module"); 
		
		
		// Only GrowMobile and Google Play need setup here. Flurry and PlayHaven are used later
		// without it.
		if( m_GrowMobile_Module )
		{
			// GrowMobile Init
			BpGrowMobile.GetInstance().Initialize();
		}
		
		
		//GooglePlay Service Init
		if(m_GooglePlay_Module)
		{
			//'BpGooglePlayService' Init
			BpGooglePlayService.GetInstance().Initialize();
		}
        
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		
		if( m_GrowMobile_Module )
		{
			// GrowMobile onStart 를 호출해야 한다.
			BpGrowMobile.GetInstance().ReportOpen();
		}
		
		if( m_Flurry_Module)
		{
			// This is paired with onEndSession in onStop. Both calls pass MainActivity's instance
			// rather than this activity.
			FlurryAgent.onStartSession(MainActivity.GetInstance(), MainActivity.GetResString("FlurryAppID", "string"));
		}
		
		//GooglePlay Service Start
		if(m_GooglePlay_Module)
		{
			//'BpGooglePlayService' onStart Call
			BpGooglePlayService.GetInstance().onStart();
		}
		
		//ZalvoVan Start
		BpZalvovanS.GetInstance().Start();
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		

        // This runs on every resume, not only on the first launch.
        BpFacebook.publishInstall();
        
        //ZalvoVan Resume
        BpZalvovanS.GetInstance().Resume();
        
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		

		if( m_Flurry_Module)
		{
			FlurryAgent.onEndSession(MainActivity.GetInstance());
		}

		
		//GooglePlay Service Stop
		if(m_GooglePlay_Module)
		{
			//'BpGooglePlayService.onStop' - onStop.Call
			BpGooglePlayService.GetInstance().onStop();
		}
		

		// Zalvovan is started, resumed, stopped and destroyed unconditionally, unlike the flagged
		// modules.
		BpZalvovanS.GetInstance().Stop();
		
		
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		
	}

	@Override
	public void onRestart()
	{
		super.onRestart();

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		//네트마블을 파괴한다. 
		BpZalvovanS.GetInstance().Destroy();	
		
	}

    /**
     * Results are routed by request code: PlayHaven's goes to PlayHaven and Google Play's sign-in
     * code to Google Play, each only when its module is on. Every other result, including those
     * two codes when their module is off, goes to both Facebook and Zalvovan. The superclass is
     * always called last.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// PlayHaven request code
    	if( m_PlayHaven_Module && BpPlayHaven.PLAYHAVEN_REQUEST_CODE == requestCode)
    	{
    		//play haven을 write호출 한다.
    		BpPlayHaven.GetInstance().onActivityResult(requestCode, resultCode, data);
    	}
    	// GooglePlay Service request code
    	else if( m_GooglePlay_Module && BpGooglePlayService.RC_SIGN_IN == requestCode)
    	{
    		//GooglePlay Service 관련 ActivityResult Call 한다
    		BpGooglePlayService.GetInstance().onActivityResult(requestCode, resultCode, data);
    	}
    	else
    	{
    		//페이스 북 인증처리를 위한 콜백함수 처리
    		BpFacebook.getInstance().onActivityResult(requestCode, resultCode, data);
    	
    		//Zalvovan Activity Callback
    		BpZalvovanS.GetInstance().ActivityResult(this,requestCode,resultCode,data);
    	}
    	
    	//MultiLevelSuperClassActivity
        super.onActivityResult(requestCode, resultCode, data);
    }

}
