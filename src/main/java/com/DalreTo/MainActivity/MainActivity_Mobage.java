/*
 * Connects the Mobage platform to the Android activity lifecycle. onCreate initializes the
 * platform wrapper, registers a push listener and reads the launch intent. Later intents arrive
 * through onNewIntent and take the same path, which logs the "message" and "extras" extras. Each
 * lifecycle callback calls the superclass first and then the Mobage callback of the same name.
 * onRestart also sets the platform listener again.
 */
package com.DalreTo.MainActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.GalroRen.MobagePlatform.BpMobagePlatform;
import com.mobage.android.Mobage;
import com.mobage.android.social.common.RemoteNotification;

public class MainActivity_Mobage extends Activity
{
	/**
	 * Set once the launch intent has been handled in onCreate; intents that arrive afterwards come
	 * through onNewIntent.
	 */
	private boolean mIsStarted = false;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{	
	
		//Super Creat
		super.onCreate(savedInstanceState);		
		
		// The platform wrapper is initialized before the push listener is registered and before
		// the launch intent is read.
		BpMobagePlatform.GetInstance().ActivityInitialize();
		
		setRemoteNotificationListener();
		
		if (!mIsStarted) 
		{
			handleIntent(getIntent());
			mIsStarted = true;
        }
		
		System.gc();
		
		
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		handleIntent(intent);
	}
	
	private void handleIntent(Intent intent)
	{
		// A null intent is ignored, and an intent without extras is stored but not logged; a
		// missing key logs as "null", e.g. "messagenull : null".
		if (null != intent)
		{
			// Without setIntent, getIntent() would keep returning the intent the activity was
			// first started with, not the newest one.
			setIntent(intent);
			
			Bundle extras = intent.getExtras();
			
			
			if( null != extras )
			{
				String in_message = extras.getString("message");
				String in_extras = extras.getString("extras");
				
				MainActivity.JAVALOG("message"+in_message+" : "+in_extras);
			}
			
		}
		
	}
	
	/*!******************************************************************************
	 * @brief   	setRemoteNotificationListener - Setup Mobage Platform Services
	********************************************************************************/
	protected void setRemoteNotificationListener()
	{
		// register notification listener
		RemoteNotification.setListener(new RemoteNotification.RemoteNotificationListener()
		{
			// Each received push is shown only as a status bar notification.
			@Override
			public void handleReceive(Context context, Intent intent)
			{
				RemoteNotification.displayStatusBarNotification(context, intent);
			}
		});
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		// Notifies Mobage Activity Start
		Mobage.onStart(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Notifies Mobage Activity Resume
		Mobage.onResume(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		
		// notifies Mobage Activity Stop
		Mobage.onStop(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Notifies Mobage Activity Pause
		Mobage.onPause(this);
	}

	@Override
	public void onRestart()
	{
		super.onRestart();
		
		Mobage.onRestart(this);
		 
		// Runs after Mobage.onRestart, so the platform listener is set again whenever the activity
		// comes back from being stopped.
		BpMobagePlatform.GetInstance().setPlatformListener();
		 
	}


	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		Mobage.onDestroy(this);
	}

}
