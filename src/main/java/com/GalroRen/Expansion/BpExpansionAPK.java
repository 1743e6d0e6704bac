/*
 * Bridges the Play expansion-file downloader to native code. One shared instance acts as the
 * downloader client, and its callbacks turn download states into the integer events passed to
 * JNI_ExpansionAPK.nativeBpExpansionAPKSystemCallback. Initialize must run before onStart, because
 * onStart and onStop only connect or disconnect the client stub when one exists. Request_Download
 * starts the download service on the UI thread when a download is needed and swaps in a fresh
 * stub. The service then calls back through onServiceConnected and onDownloadStateChanged, which
 * share the stub and the remote service proxy.
 */
package com.GalroRen.Expansion;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Messenger;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.JNI_ExpansionAPK;
import com.ralnomex.tmus.tinymutants;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

public class BpExpansionAPK implements IDownloaderClient
{
	/**
	 * Event codes handed to the native callback; onDownloadStateChanged and Request_Download send
	 * only these four values.
	 */
	static public final int		BpExpansionEvent_Download_Completed			= 0;
	static public final int		BpExpansionEvent_Download_Downloading		= 1;
	static public final int		BpExpansionEvent_Download_Failed			= 2;
	static public final int		BpExpansionEvent_Download_NotAvailableNetwork	= 3;
	

    private static BpExpansionAPK		m_Instance = null;
    public static BpExpansionAPK GetInstance()
	{
        if (m_Instance == null) 
        {
            m_Instance = new BpExpansionAPK();
        }
        return m_Instance;
    }
    public void Initialize()
    {
    	mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, BpExpansionDownloaderService.class);
    }
	public void onStart()
	{
		if (null != mDownloaderClientStub) {
        	mDownloaderClientStub.connect(MainActivity.GetInstance());
        }
	}
    public void onStop()
    {
        if (null != mDownloaderClientStub) {
        	mDownloaderClientStub.disconnect(MainActivity.GetInstance());
        }
    }
	public boolean ExpansionFilesDelivered()
	{
		return MainActivity.GetInstance().Get_ExpansionExist();
	}
	
	public void Request_Download()
	{
		// When MainActivity already reports the expansion files, native code gets Completed at
		// once, and the service check below still runs.
		if (ExpansionFilesDelivered())
    	{
    		JNI_ExpansionAPK.nativeBpExpansionAPKSystemCallback(BpExpansionEvent_Download_Completed);
    	}
		
    	MainActivity.GetInstance().runOnUiThread( new Runnable() {
	    	public void run() 
			{
    	    	try
    	    	{
	    			// The notification intent copies the launch intent's action and categories so
	    			// that a tap reopens tinymutants the way the app was started; NEW_TASK with
	    			// CLEAR_TOP reuses an existing instance instead of stacking another.
	    			Intent launchIntent = MainActivity.GetInstance().getIntent();
   
	    			Intent intentToLaunchThisActivityFromNotification = new Intent(MainActivity.GetInstance(), tinymutants.class);
	    			intentToLaunchThisActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    			intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());
	    			
	    			if (launchIntent.getCategories() != null) 
	    			{
	    				for (String category : launchIntent.getCategories()) {
	    					intentToLaunchThisActivityFromNotification.addCategory(category);
	    	            }
	    	        }

	    	        // FLAG_UPDATE_CURRENT with request code 0 makes any existing matching
	    	        // PendingIntent take this intent's extras.
	    	        PendingIntent pendingIntent = PendingIntent.getActivity(MainActivity.GetInstance(), 0, intentToLaunchThisActivityFromNotification, PendingIntent.FLAG_UPDATE_CURRENT);
    	    		int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(MainActivity.GetInstance(), pendingIntent, BpExpansionDownloaderService.class);
    	    		// The replacement stub gets no callbacks until connect is called on it, which
    	    		// onStart does; the stub it replaces lets its service go first.
    	    		if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
    	    			if (null != mDownloaderClientStub) {
    	    				mDownloaderClientStub.disconnect(MainActivity.GetInstance());
    	    			}
    	    			mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(BpExpansionAPK.GetInstance(), BpExpansionDownloaderService.class);
    	    		}

    	    	}
    	    	catch (PackageManager.NameNotFoundException e) 
    	    	{
    	    		// A missing package entry only prints a trace; native code gets no event in
    	    		// that case.
    	    		e.printStackTrace();
    	    	}
	    	}
    	});
    }
	private IDownloaderService mRemoteService;
	private IStub mDownloaderClientStub;
	@Override
	public void onServiceConnected(Messenger m) {
		 // Hands the service this client's messenger so that later state calls reach this object;
		 // mDownloaderClientStub must already be set, which Initialize or Request_Download does.
		 mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
		 mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
	}

	@Override
	public void onDownloadStateChanged(int newState) {
		switch (newState) {
	    case STATE_DOWNLOADING: {
	       JNI_ExpansionAPK.nativeBpExpansionAPKSystemCallback(BpExpansionEvent_Download_Downloading);
	    	break;
	    }
		case STATE_PAUSED_NETWORK_UNAVAILABLE: {
			JNI_ExpansionAPK.nativeBpExpansionAPKSystemCallback(BpExpansionEvent_Download_NotAvailableNetwork);
			break;
		}
	    // Cellular-permission pauses are cleared without asking the user: cellular downloads are
	    // allowed, then the service is told to resume, and native code gets no event.
	    case STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
	    case STATE_PAUSED_NEED_CELLULAR_PERMISSION:
	            mRemoteService.setDownloadFlags(
	            		IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
	            mRemoteService.requestContinueDownload();
	           break;
	    case STATE_PAUSED_BY_REQUEST: {
	    	break;
	    }
        case STATE_COMPLETED: 
        {
        	// The zip file is registered with MainActivity before native code is told that the
        	// download completed.
        	MainActivity.GetInstance().Set_Expansion_ZipFile();
        	JNI_ExpansionAPK.nativeBpExpansionAPKSystemCallback(BpExpansionEvent_Download_Completed);
            break;
        }
        // All four failure states collapse into the single Failed event, so native code cannot
        // tell them apart.
        case STATE_FAILED_UNLICENSED:
        case STATE_FAILED_FETCHING_URL:
        case STATE_FAILED_CANCELED:
        case STATE_FAILED:
        {
        	JNI_ExpansionAPK.nativeBpExpansionAPKSystemCallback(BpExpansionEvent_Download_Failed);
        	break;
        }
	    // Full storage, roaming, Wi-Fi waits, idle and connecting states, and any unlisted state,
	    // send no event.
	    case STATE_IDLE:
	    case STATE_FAILED_SDCARD_FULL:
	    case STATE_PAUSED_ROAMING:
	    case STATE_PAUSED_WIFI_DISABLED:
	    case STATE_PAUSED_NEED_WIFI: 
	    case STATE_FETCHING_URL:
	    case STATE_CONNECTING:
	    default: {
	    	break;
	    }
	  }
		
	}
	/**
	 * Progress is ignored, so native code sees Downloading but no byte counts.
	 */
	@Override
	public void onDownloadProgress(DownloadProgressInfo progress) {

	}
}
