/*
 * Hosts a native game inside a full-screen GL surface and feeds it launch settings, lifecycle
 * events, touches and device checks. onCreate reads every setting from the launching intent's
 * extras into fields. It then sizes or letterboxes the GL view, picks a data directory and
 * initialises the sound, security and expansion singletons. The lifecycle callbacks pause and
 * resume the game thread, wake lock, audio, network and screen receiver in matching pairs, and
 * queue the matching native call onto the GL surface. Static helpers read resources and network
 * state through the single stored instance, so they work only after onCreate has run.
 */
package com.DalreTo.MainActivity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.GalroRen.Audio.BpAudioTrack;
import com.GalroRen.BroadcastReceiver.SDCardMountReceiver;
import com.GalroRen.EffectSound.BpEffectSound;
import com.GalroRen.Expansion.BpExpansionAPK;
import com.GalroRen.InputEvent.touchEvent;
import com.GalroRen.JNI.BpNotification;
import com.GalroRen.JNI.Natives;
import com.GalroRen.NDKRender.ViewGLSurface;
import com.GalroRen.Notification.BpLocalNotification;
import com.GalroRen.NDKRender.ViewRenderer;
import com.GalroRen.Zalvovan.BpZalvovanSecurity;
import com.GalroRen.Network.BpNetwork;
import com.GalroRen.Video.BpVideoPlayer;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Extends a superclass that is not shown here; its own callbacks run first through the super calls
 * in each override.
 */
public class MainActivity extends MainActivity_netmarbles 
{

	AlertDialog m_alert = null;
	SDCardMountReceiver m_MediaMounted_Receiver;
	boolean m_MediaMounted = true;
	AlertDialog.Builder m_alt_bld;
	/**
	 * Returns the instance stored at the start of onCreate; it is null before the first onCreate.
	 */
	public static MainActivity GetInstance()	{	return m_MainActivity_Instance;	}
	public boolean Get_MediaMouted() { return m_MediaMounted; }
	public String  Resource_Zip_Install_Dialog_Message_Get()	{	return m_Resource_Zip_Install_Dialog_Message; }
	
	/**
	 * applicationX is the left letterbox padding set in onCreate; applicationY is never changed
	 * here, so the Y value is 0.
	 */
	public int getWindowRePosX()	{	return (int)applicationX;	}
    public int getWindowRePosY()	{	return (int)applicationY;	}
	
    public int get_ForcedScreenPixel()	{ return m_ForcedFixScreenPixle; }
	
	// For Rooting Phone Feature
	public static  final String  ROOTING_PATH_1 = "/system/bin/su";
	public static  final String  ROOTING_PATH_2 = "/system/xbin/su";
	public static  final String  ROOTING_PATH_3 = "/system/app/SuperUser.apk";
	public static  final String  ROOTING_PATH_4 = "/data/data/com.noshufou.android.su";
	public static  final String  ROOT_PATH = "";
	
	
	// Debug
	public static  final boolean m_bJavaLog = false;
	
	// For Game
	private boolean m_IsAutoRotate = false;
	private static MainActivity m_MainActivity_Instance = null; 
	private boolean	m_isAccelOn = false;
	private boolean	m_isGyroOn = false;
	private boolean	m_isOriOn = false;
	
	private boolean m_Android_MusicPlaying = false;
	int m_Touch_Sensitivity = 0;
	private boolean m_Touch_Memory_Check = false;
	private boolean m_MarblePop_Exit_Dialog = true;
	private boolean m_Use_Exit_Dialog = true;
	private boolean m_Hack_Check = true;
	private boolean m_BundleImageLoadToJava = false;
	private boolean m_ExternalImageLoadToJava = false;
	private String  m_Resource_Zip_Install_Dialog_Message = null;
	
	private boolean m_isPhoneRooted = false;
	/**
	 * Phone_Rooting_Check tests these paths in this order and stops at the first one that exists
	 * as a regular file.
	 */
	public String RootFilesPath[] = {
			ROOTING_PATH_1,      ROOTING_PATH_2,      ROOTING_PATH_3,       ROOTING_PATH_4
		};
	
	
	// For Asset Data Path
	private String ExternalFilePath = null;
	public String getExternalFilePath(){return ExternalFilePath;}
	
	private boolean m_Is_Forced_ScreenRate_Set = false;		// if you want to fix the scale
	LinearLayout m_LinearLayout ;
	private int m_Forced_ScreenRate_Width;					// fix scale
	private int m_Forced_ScreenRate_Height;					// fix scale
	
	// Audio Manager
	AudioManager m_AudioManager ;
	
	// For Request Code
	public static final int ResourceCallBack = 703;
	public static final int PICK_ALBUM = 701;
	public static final int RECORDING = 702;
	public static final int PIC_STORY = 704;
	public static final int Mail_Request= 705;
	
	
	public static Bitmap bitmap;
	
	// For Expansion 
	ZipResourceFile m_Expansion_ZipFile = null;
	private long    m_Expansion_FileSize = 0;
	private String  m_Expansion_PublicKey = null;
	
	public static ViewGLSurface mGLSurfaceView = null;
	public static ViewRenderer mGLRenderer;
	
	/**
	 * Window offset in pixels; onTouchEvent passes it with each touch so coordinates can be
	 * shifted past the black padding.
	 */
	float applicationX = 0, applicationY = 0;				// window offset
	
	int m_ForcedFixScreenPixle = 0;
	boolean IsAlreadyScreenLock_Set  = false;
	boolean m_IsScreenLockPause = false;
	/**
	 * Holds the ScreenReceiver between registration and unregistration; IsAlreadyScreenLock_Set
	 * tracks whether it is registered at the moment.
	 */
	private BroadcastReceiver mReceiver = null;				// screen on/off receiver
	/**
	 * Created by Display_Power_Lock in onCreate, acquired in onResume and released in onPause, so
	 * each acquire has one matching release.
	 */
	private PowerManager.WakeLock m_WakeLock;
    
	IntentFilter screenfilter;
    
    private touchEvent cTouchEvent;
    
    /**
     * Starts the push registration service with a PendingIntent that identifies this app and the
     * given value as the sender extra.
     */
    public void C2DM_Register(String steDevID)
    {
    	Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
        registrationIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
        registrationIntent.putExtra("sender", steDevID); 
        startService(registrationIntent);
    }
	/**
	 * The order matters: the static instance is set first because GetInstance is called later in
	 * this method and in Set_Expansion_ZipFile, and the window feature is requested before any
	 * content view is set, as Android requires.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		
		m_MainActivity_Instance = this;

		Natives.CreateNative(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		System.gc();
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// All settings come from the launching intent's extras; a missing key gives the Bundle
		// default (false, 0 or null), and the intent must carry extras at all or the next reads
		// throw.
		Bundle myBundle = getIntent().getExtras();
		

		// For Game Information

		m_IsAutoRotate 				   = myBundle.getBoolean("AutoRotate");
		m_Current_Market 			   = myBundle.getInt("MarketType");
		m_ApplicationID				   = myBundle.getString("ApplicationID");
		m_InApp_Permanent			   = myBundle.getStringArray("InApp_Permanent");
		m_SoundEffectMaximumCount      = myBundle.getInt("SoundEffectMaximumCount");
		e_InstallFileMaxNum            = myBundle.getInt("Install_FileNum");
		e_InstallFileMaxSize           = myBundle.getInt("Install_FileSize");

		Resource_Zip_Install		   = myBundle.getBoolean("Resource_Zip_Install") ;
		
		Resource_Zip_Install_Dialog	   = myBundle.getBoolean("Resource_Zip_Install_Dialog") ;
		m_Resource_Zip_Install_Dialog_Message = myBundle.getString("Resource_Zip_Install_Dialog_Message") ;
		m_MarblePop_Exit_Dialog		   = myBundle.getBoolean("MarblePop_Exit_Dialog") ;
		m_Use_Exit_Dialog		       = myBundle.getBoolean("Use_Exit_Dialog") ;
		Install_Directory 			   = myBundle.getInt("Install_Directory");
		m_Touch_Sensitivity			   = myBundle.getInt("Touch_Sensitivity");
		
		
		
		m_Android_MusicPlaying		   = myBundle.getBoolean("Android_MusicPlaying");
		m_Touch_Memory_Check		   = myBundle.getBoolean("Touch_Memory_Check");
		m_Hack_Check                   = myBundle.getBoolean("Hack_Check");
		m_BundleImageLoadToJava		   = myBundle.getBoolean("Java_ImageDecoder_Bundle");
		m_ExternalImageLoadToJava	   = myBundle.getBoolean("Java_ImageDecoder_External");
		
		m_Is_Forced_ScreenRate_Set	   = myBundle.getBoolean("Forced_ScreenRate");
		m_Forced_ScreenRate_Width      = myBundle.getInt("Forced_ScreenRate_Width");
		m_Forced_ScreenRate_Height     = myBundle.getInt("Forced_ScreenRate_Height");
		
		m_isAccelOn					   = myBundle.getBoolean("AccelOn"); 
		// Gyro and orientation flags are read only on API levels above FROYO; on older devices
		// both stay false.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) 
		{
			m_isGyroOn				   = myBundle.getBoolean("GyroOn");
			m_isOriOn				   = myBundle.getBoolean("OrientationOn");
		}
		
		
		// For Expansion 
		boolean bUseExpansionFile = myBundle.getBoolean("Use_Expansion_File");
	
		// The expansion zip is opened only when requested; otherwise m_Expansion_ZipFile stays
		// null and Get_ExpansionExist returns false.
		if (bUseExpansionFile == true )
		{
			m_Expansion_FileSize = myBundle.getLong("Expansion_FileSize");
			m_Expansion_PublicKey = myBundle.getString("Expansion_PublicKey");
			Set_Expansion_ZipFile();
		}
		
		if( m_IsAutoRotate && Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		
		
		// Set Feature
		USB_Media_Check();
		// Only creates the wake lock; onResume depends on it existing.
		Display_Power_Lock();				// Lock Display
	    
	    PackageManager packMgmr = this.getPackageManager() ;	    
	    ApplicationInfo appInfo = null ;	    

	    // Without the application info there is no APK path for the GL view, so startup aborts
	    // with an unchecked exception.
	    try 
	    {
	        appInfo = packMgmr.getApplicationInfo(MainActivity.this.getPackageName(), 0);
	    } 
	    catch (NameNotFoundException e) 
	    {
	        e.printStackTrace();
	        throw new RuntimeException("Unable to locate assets, aborting...");
	    }
	   
		mGLSurfaceView = new ViewGLSurface(this, this, appInfo.sourceDir);
	    
	    Display cDisplay = MainActivity.GetInstance().getWindowManager().getDefaultDisplay();	    
	    
	    
	    
	    // Forced mode keeps the configured aspect ratio by wrapping the GL view in a black
	    // LinearLayout padded on the left and right.
	    if( m_Is_Forced_ScreenRate_Set == true )
		{
	    	
		    m_LinearLayout = new LinearLayout(this);

			Display display = getWindowManager().getDefaultDisplay();
			float fInitWidth = m_Forced_ScreenRate_Width;
			float fInitHeight = m_Forced_ScreenRate_Height;
			float fInitAspectRatio = fInitWidth/fInitHeight;
			float displayWidth;
			float displayHeight;
			try
			{
				Point pntSize = new Point();
			    cDisplay.getSize(pntSize); 
			    displayWidth = pntSize.x;
			    displayHeight = pntSize.y;
			}
			catch(Exception eTmp)
			{
				displayWidth = display.getWidth();
				displayHeight = display.getHeight();
			}
			
			// Padding is added only when the display is wider than the target ratio. Example: a
			// target of 800x480 gives a ratio of 1.667; a 1280x720 display has a ratio of 1.778,
			// so the padding is 640 − 1.667·720/2 = 40 px on each side and applicationX becomes
			// 40. A narrower display gets no padding, and applicationX stays 0.
			if (displayWidth / displayHeight > fInitAspectRatio) 
			{
				int nPaddingWidthGap = (int) (displayWidth / 2.0f - fInitAspectRatio * displayHeight / 2.0f);
				m_LinearLayout.setPadding(nPaddingWidthGap, 0, nPaddingWidthGap, 0);
				applicationX = nPaddingWidthGap;
			}
			
 		    m_LinearLayout.setBackgroundColor(Color.BLACK); 
		    m_LinearLayout.addView(mGLSurfaceView);
			setContentView(m_LinearLayout);
		}
	    else
	    {
	    	setContentView(mGLSurfaceView);
	    }
	    
		if(m_Hack_Check)
			HackCheck();
		

	        
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    String model = android.os.Build.MODEL;   
	    	// The full-screen flag is set again for all models except the two listed, which are
	    	// only logged.
	    	if(!(model.equals("IM-A810K") || model.equals("IM-A810S")  ))
	    	{
	    		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    	}
	    	else
	    	{
	    		Log.i("device Name", model);
	    	}
			
	    // Rooting check
		Phone_Rooting_Check();
		
		
		// Set ExternalFile Path
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))  // external file not mounted
		{
			// Without mounted external storage, data goes under the app's internal data directory
			// in a files/sdcard subfolder.
			ExternalFilePath = Environment.getDataDirectory().getAbsolutePath() + "/data/"+ getPackageName() + File.separator + "files/sdcard";
		}
		else
		{
			if(GetInstance().getExternalCacheDir() == null)	// external file exception
			{
				ExternalFilePath = Environment.getDataDirectory().getAbsolutePath() + "/data/"+ getPackageName() + File.separator + "files/sdcard";
			}
			else
			{
				// When the external cache directory exists, the path is built beneath it; the null
				// check above falls back to internal storage.
				ExternalFilePath = GetInstance().getExternalCacheDir().getAbsolutePath() + "/Android/data/"+getPackageName() + File.separator + "files";
			}
		}
		
		
		// The directory is created only when the resource zip is not installed or the install
		// target is the bundle; mkdirs also creates any missing parent folders.
		if(Resource_Zip_Install == false || Install_Directory == e_BpInstall_Directory_ToBundle )
		{
			File FileCheck = new File(getExternalFilePath());
			
			if(FileCheck.exists()==false)
				FileCheck.mkdirs(); 
		}
		
			
		// SoundPool Manager Initialize
		BpEffectSound.GetInstance().Initialize(getApplicationContext(), ExternalFilePath);
		
		setVolumeControlStream( AudioManager.STREAM_MUSIC);
		cTouchEvent = new touchEvent();
		
		// For Zalvovan Security
		BpZalvovanSecurity.GetInstance().Load();
		
		// Both singletons are initialised after ExternalFilePath and the view exist, so they can
		// rely on the activity being set up.
		BpExpansionAPK.GetInstance().Initialize();
		
		BpNotification.BpLocalNotification_Handler_Set(BpLocalNotification.GetInstance().m_Handler);
				
	}
	/**
	 * Market identifiers compared against m_Current_Market, which holds the launch extra
	 * "MarketType" or −1 until onCreate sets it.
	 */
	public static final int e_BpInApp_Market_SKT		= 10;
	public static final int e_BpInApp_Market_KT		= 11;
	public static final int e_BpInApp_Market_LGU		= 12;
	public static final int e_BpInApp_Market_GooglePlay		= 31;
	public static final int e_BpInApp_Market_NMPay		= 32;
	
	private int m_Current_Market = -1;
	public int Get_Market(){return m_Current_Market;}
	
	public boolean AccelOn_Get(){return m_isAccelOn ;}
	public boolean GyroOn_Get(){return m_isGyroOn ;}
	public boolean OrientationOn_get(){return m_isOriOn ;}
	
	public boolean AutoRotate_Get(){return m_IsAutoRotate ;}
	
	private String m_ApplicationID = new String();
	public String ApplicationID_Get(){return m_ApplicationID ;}

	private int m_SoundEffectMaximumCount = 0;
	public int  SoundEffectMaximumCount_Get(){	return m_SoundEffectMaximumCount ; }
	
    /**
     * Values for Install_Directory; onCreate compares against the bundle value when deciding
     * whether to create the external directory.
     */
    public static final int e_BpInstall_Directory_ToBundle	= 0;
    public static final int e_BpInstall_Directory_ToExternal	= 1;
    
	/**
	 * Static copies of the launch settings, readable without an instance; they keep their last
	 * values until onCreate runs again.
	 */
	public static String m_InApp_Permanent[] = null;
	public static int Install_Directory = -1;

	public static int e_InstallFileMaxNum = 0;
	public static int e_InstallFileMaxSize = 0;

	public static   boolean Resource_Zip_Install 		  =      false;  
	public static   boolean Resource_Zip_Install_Dialog	  =      false;
	
	public void GLSurface_ScreenSize_Set(final int a_ScreenX , final int a_ScreenY ,final int a_ScreenWidth , final int a_ScreenHeight )
	{
	}
	 
	public static void JAVALOG(String a_debugStr) 
    {   
    }

	public static void JAVALOG(String a_TAG, String a_debugStr) 
    {   
    }
    
	// Closes the activity when a hack tool is detected
	private static Handler HackCheck_Handler  = new Handler() 
    	{
    		// Finishing happens here, from the message queue, not inside the process scan that
    		// posted the message.
    		@Override
    		public void handleMessage(Message msg) 
    		{
    			m_MainActivity_Instance.finish();
    		}
    	};
    	
	/**
	 * Compares every running process name against each listed token; a match anywhere in the name
	 * posts a message that finishes the activity.
	 */
	public void HackCheck()
	{
		String[] hackToolNames = new String[]{ "game_cih", "gamecih", "gamekiller", "game_killer", "bulldog",
												   "GameCIH","GameKiller","Game Guardian","GameGuardian","Game_Guardian",
													"Root Explorer","speedsoftware"};

	    ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

	    List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
	    for (String token : hackToolNames) 
	    {
	        for (ActivityManager.RunningAppProcessInfo prcInfo : appList) 
	        {
	            // Each token is spliced into a regex, so a token with regex metacharacters would
	            // be read as a pattern rather than literal text.
	            if(prcInfo.processName.matches(".*"+token+".*"))
	            {
	            	HackCheck_Handler.sendEmptyMessage(0);
	            	// The break leaves only the inner loop, so each matching token posts its own
	            	// message.
	            	break;
	            }
	        }
	    }
	}

    /**
     * programName is used as a regex that must match the whole process name, not just part of it.
     */
    public void HackCheckToName(String programName)
    {
    	ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
    	List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
    	
    	
    	for (ActivityManager.RunningAppProcessInfo prcInfo : appList) 
	    {
	            if(prcInfo.processName.matches(programName))
	            {
	            	HackCheck_Handler.sendEmptyMessage(0);
	            	break;
	            }
	    }		
    }

	/**
	 * Looks up a resource by name and type; getIdentifier returns 0 for an unknown name, and
	 * getString(0) then throws Resources.NotFoundException.
	 */
	public static String GetResString(String a_strKey , String a_strType) 
    	{
    		return GetInstance().getResources().getString(GetResID(a_strKey,a_strType));
    	}
    	
    	public static Drawable GetResDrawable(String a_strKey, String a_strType)
    	{
    		return GetInstance().getResources().getDrawable(GetResID(a_strKey,a_strType));
    	}
    	
    	public static int GetResID(String a_strKey, String a_strType)
    	{
    		return GetInstance().getResources().getIdentifier(a_strKey, a_strType, GetInstance().getPackageName());

    	}   

   	/**
   	 * Maps 0 to Fill, 1 to Fit and 2 to None; any other value falls back to Fill.
   	 */
   	public static int GetVideoResID(int a_Type)
	{
		switch(a_Type)
		{
		case 0:
			return MainActivity.GetResID("videoview_Fill", "id");
		case 1:
			return MainActivity.GetResID("videoview_Fit", "id");
		case 2:
			return MainActivity.GetResID("videoview_None", "id");
		}
		return MainActivity.GetResID("videoview_Fill", "id");
	}
    
    /**
     * Forwards screen off, screen on and unlock events to the native side, each queued through
     * ViewGLSurface.queueEvent rather than run on the receiver's thread.
     */
    public class ScreenReceiver extends BroadcastReceiver 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) 
			{
				JAVALOG("In Method:  ACTION_SCREEN_OFF");
				ViewGLSurface.GetInstance().queueEvent(new Runnable() 
				{
					@Override
					public void run() 
					{
						Natives.nativeAppScreenOff();
					}
				});
			} 
			else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) 
			{
				JAVALOG("In Method:  ACTION_SCREEN_ON");
				ViewGLSurface.GetInstance().queueEvent(new Runnable() 
				{
					@Override
					public void run() 
					{
						Natives.nativeAppScreenOn();
					}
				});
			}
			else if( intent.getAction().equals(Intent.ACTION_USER_PRESENT))
			{
				// After the user unlocks, the native call runs first, then the surface is resumed
				// and redrawn.
				ViewGLSurface.GetInstance().queueEvent(new Runnable() 
				{
					@Override
					public void run() 
					{
						Natives.nativeAppPresentAfterSceenOn();
						MainActivity.mGLSurfaceView.onResume();
						MainActivity.mGLSurfaceView.postInvalidate();
					}
				});
			}
		}
	}


	/**
	 * The flag keeps registration to one at a time: onStart and onResume both pass true, but only
	 * the first call registers, and onPause and onStop both pass false, but only the first call
	 * unregisters.
	 */
	private void ScreenLock_Receiver_Set(boolean a_IsSet)
	{
		if(a_IsSet == true)
		{
			if(IsAlreadyScreenLock_Set == false)
			{
				IntentFilter screenfilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
				screenfilter.addAction(Intent.ACTION_SCREEN_OFF);
				screenfilter.addAction(Intent.ACTION_USER_PRESENT);
				
		        mReceiver = new ScreenReceiver();
		        registerReceiver(mReceiver, screenfilter);
				IsAlreadyScreenLock_Set = true;
			}
		}
		else
		{
			if(IsAlreadyScreenLock_Set == true)
			{
				
				if( mReceiver != null)
				{
					unregisterReceiver(mReceiver);
				}
				IsAlreadyScreenLock_Set = false;
			}
		}
	}

	/**
	 * Returns the battery charge as a whole percentage from 0 to 100, or −1 if there is no battery
	 * status or its fields are missing.
	 */
	public int BatteryRate_Get()
	{ 
		int a_Value = -1;
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// With a null receiver, registerReceiver only returns the last sticky battery intent and
		// registers nothing.
		Intent batteryStatus = registerReceiver(null, ifilter);
		if(batteryStatus != null)
		{
			int level =  batteryStatus.getIntExtra("level", -1);
			double scale =  batteryStatus.getIntExtra("scale", -1);
			
			double fCharge = -1 ;
			// A level of 45 on a scale of 100 gives 45.0; a missing scale (−1) leaves fCharge at
			// −1.
			if(level >= 0 && scale > 0)
			{
				fCharge = (double)level / scale * 100.0;
			}
			
			// Caps the value at 100 in case the level reported is above the scale.
			if(fCharge > 100.0)
			{
				fCharge = 100.0;
			}
			a_Value = (int)fCharge;
		}
		return a_Value;
	}
	

	/**
	 * Pairs with onStop: native start, screen receiver on and expansion start here; the reverse
	 * happens there.
	 */
	@Override
	protected void onStart() 
	{
		super.onStart();
		
		JAVALOG("========================= >>>>> onStart1 ");
		ViewGLSurface.GetInstance().queueEvent(new Runnable() 
		{
		public void run() 
			{
				Natives.nativeStart();
			}
		});
		
		ScreenLock_Receiver_Set(true);
		
		BpExpansionAPK.GetInstance().onStart();
	}
	
	/**
	 * Hack processes are checked again on each resume, because other apps may have started while
	 * this one was in the background.
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// Resume Check
		if(m_Hack_Check)
			HackCheck();
		
		ViewRenderer.GetInstance(). onResume();

		
		// The game thread resumes before nativeResume is queued; onPause does the reverse by
		// pausing the thread first.
		ViewGLSurface.mGameThread.resumeThread();
		ViewGLSurface.GetInstance().queueEvent(new Runnable() 
	      {
	         public void run() 
	         {
	             Natives.nativeResume();
	         }
	     });
		

		// Must follow Display_Power_Lock in onCreate; released again in onPause.
		m_WakeLock.acquire() ;
		
		BpNetwork.GetInstance().RecvSuspendStart();
	
		BpEffectSound.GetInstance().ResumeFromBackground(m_SoundEffectMaximumCount);
	
		// When other music is not meant to keep playing, permanent music-stream focus is requested
		// on each resume, so other apps are told they lost focus; it is given back only in
		// onDestroy.
		if(m_Android_MusicPlaying == false)
		{
		       m_AudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		       m_AudioManager.requestAudioFocus(m_AudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		}
		
		BpAudioTrack.GetInstance() .ResumeFromBackground();
		
		ScreenLock_Receiver_Set(true);
		
		BpZalvovanSecurity.GetInstance().onResume();
	}
	// Focus changes are ignored
	private AudioManager.OnAudioFocusChangeListener m_AudioFocusListener = new AudioManager.OnAudioFocusChangeListener() 
	{
	    public void onAudioFocusChange(int focusChange) 
	    {
	        switch (focusChange) 
	        {
	            case AudioManager.AUDIOFOCUS_GAIN:
	                break;

	            case AudioManager.AUDIOFOCUS_LOSS:
	            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
	            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
	            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
	                break;

	            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
	                break;
	        }
	    }
	};
	/**
	 * Marks the screen-lock pause as over, queues nativeStop and drops the screen receiver if
	 * onPause did not already.
	 */
	protected void onStop() 
	{
		super.onStop();
		m_IsScreenLockPause = false;
		JAVALOG("========================= >>>>> onStop1 ");
		ViewGLSurface.GetInstance().queueEvent(new Runnable() 
      	{
 	        public void run() 
 	        {
 	            Natives.nativeStop();
 	        }
		});
		
		ScreenLock_Receiver_Set(false);
		
		BpExpansionAPK.GetInstance().onStop();
	}
	
	/**
	 * Reverses onResume: the thread pauses, native pause is queued, the wake lock is released, and
	 * the sound and network subsystems are suspended.
	 */
	@Override
	protected void onPause() 
	{
		super.onPause();
		
		JAVALOG( "========================= >>>>> onPause1 " );


		ViewGLSurface.mGameThread.pauseThread();
		ViewGLSurface.GetInstance().queueEvent(new Runnable() 
		{
		public void run() 
			{
				Natives.nativePause();
			}
		});				
		
		m_WakeLock.release() ;

		BpAudioTrack.GetInstance().ReleaseAllSound();
		
		BpNetwork.GetInstance().RecvSuspendStop();
		
		// Pauses the GL surface after the thread pause and the queued native pause.
		mGLSurfaceView.onPause();
	
		BpEffectSound.GetInstance().SuspendToBackground(m_SoundEffectMaximumCount);
		
		BpAudioTrack.GetInstance().SuspendToBackground();
		
		ScreenLock_Receiver_Set(false);

		BpZalvovanSecurity.GetInstance().onPause();
	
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
				
		Natives.nativeRelease();
		// m_AudioManager is assigned only in onResume under this same condition; the focus it took
		// is given back here.
		if(m_Android_MusicPlaying == false)
		{
			m_AudioManager.abandonAudioFocus(m_AudioFocusListener);
		}
		
		JAVALOG("Destroy");
	}
	
	/**
	 * Back opens the renderer's exit dialog and consumes the key; returning true for HOME consumes
	 * that key too; every other key goes to the superclass.
	 */
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) 
	{
		switch( keyCode ) 
		{
		case KeyEvent.KEYCODE_BACK:
		ViewRenderer.GetInstance().showExitDialog();
		return true;
		
		case KeyEvent.KEYCODE_HOME:
		return true;
		}
		return super.onKeyDown( keyCode, event );
	}

	
	// For Touch
	private boolean m_bMoviePlaying = false;
	public void SetMoviePlaying(boolean value) { m_bMoviePlaying = value;}

	/**
	 * While a movie plays, the video player decides: if it accepts the event, the superclass
	 * handles it, otherwise false is returned. Otherwise touches reach the game only in renderer
	 * state 3, shifted by the window offset; in any other state the event is dropped but still
	 * reported as handled.
	 */
	public boolean onTouchEvent(MotionEvent cEvent) 
	{
		// For Test - S
		if( m_Touch_Memory_Check )
		{
			// With the memory check enabled, each finger lift records memory statistics.
			if(cEvent.getAction()==MotionEvent.ACTION_UP)
			{
			 Memory_Check();
			}
		}
			
		// For Test - E
		boolean bRet = true;
		
		if(m_bMoviePlaying == true) 
		{
			if(BpVideoPlayer.getInstance().onTouchEvent(cEvent) == true) 
			{
				bRet = super.onTouchEvent(cEvent);
			}
			else 
			{
				bRet = false;
			}
		}
		// state 3: game running
		else if(ViewRenderer.GetState() == 3)
		{
			touchEvent.touchUpdate(cEvent, (int)applicationX, (int)applicationY);
		}
		return bRet;
	}
	
	/**
	 * The lock is dim-screen level and only created here; acquisition is left to onResume.
	 */
	public void Display_Power_Lock()
	{
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		m_WakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
	}
	
	
	
	/**
	 * If external storage is not mounted, marks it unmounted and shows the quit dialog.
	 */
	public void USB_Media_Check()
	{
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) )
		{
			m_MediaMounted = false;
			
			if(!equals("unmounted"))
			{
				USB_Media_Unmounted_Quit();	
			}
		}
	}
	
	/**
	 * Registers one receiver for both mounted and unmounted broadcasts, each through a copy of its
	 * filter.
	 */
	public void USB_Media_Check_To_Playing()
	{
		IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_UNMOUNTED);
		// Media broadcasts carry a file: URI, so the filters need this scheme or they would never
		// match.
		filter.addDataScheme("file");

		IntentFilter filter2 = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		filter2.addDataScheme("file");
		
		registerReceiver(mSDInfoReceiver, new IntentFilter(filter));
		registerReceiver(mSDInfoReceiver, new IntentFilter(filter2));
	}
	
	/**
	 * Builds a dialog that cannot be cancelled; its only button ends the whole process.
	 */
	public void USB_Media_Unmounted_Quit()
	       { 
	        m_alt_bld = new AlertDialog.Builder(this);
	        m_alt_bld.setMessage(GetResString("Mounted_err","string")).setCancelable(
	            false).setPositiveButton(GetResString("Exit","string"),
	              new DialogInterface.OnClickListener() {
	              public void onClick(DialogInterface dialog, int id) 
	              {
					System.exit(0);
	              }
	              });
	        AlertDialog alert = m_alt_bld.create();
	        alert.setTitle(GetResString("Error","string"));
	        alert.show();
	       }
	/**
	 * m_alert is non-null only while the unmount dialog is showing: a mount dismisses and clears
	 * it, and an unmount shows a new one only if none is showing, so repeated unmounts never stack
	 * dialogs.
	 */
	private BroadcastReceiver mSDInfoReceiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) 
			{
				if(m_alert!=null)
				{
					m_alert.dismiss();
					m_alert=null;
				}
			} 
			else if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)) 
			{
				if(m_alert == null )
				{
					m_alt_bld = new AlertDialog.Builder(GetInstance());
					m_alt_bld.setMessage(Html.fromHtml(GetResString("Mounted_err","string"))).setCancelable(
							false).setPositiveButton(GetResString("Exit","string"),
							new DialogInterface.OnClickListener() 	// clicking a alertdialog
							{
								public void onClick(DialogInterface dialog, int id) // when clicking a alertdialog. A process runs.
								{
									onDestroy();
								}
							});
						m_alert = m_alt_bld.create();
						m_alert.setTitle(GetResString("Error","string"));
						m_alert.show();	
				}
			}
		}

	};
	
	// For Expansion
	public void Set_Expansion_ZipFile()
	{
		// Builds the main expansion file name from the app's version code, checks that the file
		// exists at m_Expansion_FileSize, and opens it as a zip; any failure leaves
		// m_Expansion_ZipFile null.
		m_Expansion_ZipFile = null;
		int nExpansionFileVersionCode = 0;
	    // Based on just the version, and Package name, get the file name
	    String expFileName = null;
	    
	    try
	    {
	    	PackageManager manager = MainActivity.GetInstance().getPackageManager();
		    PackageInfo info = manager.getPackageInfo(MainActivity.GetInstance().getPackageName(), 0);
	    	nExpansionFileVersionCode = info.versionCode;
	    }
	    catch (NameNotFoundException e) 
		{
			e.printStackTrace();
			return;
		}
	    
	    // The true argument selects the main expansion file rather than the patch file.
	    expFileName = Helpers.getExpansionAPKFileName(this, true, nExpansionFileVersionCode);
	    
	    // Construct the ZIP file name
	    String fileName = Helpers
	            .generateSaveFileName(this, expFileName);
	    // The final false asks the helper not to delete a file whose size does not match.
	    boolean bExist = Helpers.doesFileExist(this, expFileName, m_Expansion_FileSize, false);
		if( bExist )
		{
			try 
			{
				m_Expansion_ZipFile = new ZipResourceFile(fileName);
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
	}
	/**
	 * Returns null when no expansion zip is open or the read throws; the caller owns the returned
	 * stream.
	 */
	public InputStream Get_Expansion_Stream(String a_FileName)
	{
		InputStream isData = null;
		if(m_Expansion_ZipFile == null)
		{
			return null;
		}
		try 
		{
			isData = m_Expansion_ZipFile.getInputStream(a_FileName);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return isData;
	}
	public boolean Get_ExpansionExist()
	{
		if( m_Expansion_ZipFile != null )
			return true;
		else
			return false;
	}
	public String Get_ExpansionPublicKey()
	{
		return  m_Expansion_PublicKey;
	}
	
	/**
	 * Memory info values are in kilobytes, so dividing by 1024 gives megabytes; for example, 51200
	 * KB prints as 50.00 MB.
	 */
	public void Memory_Check()
	{
		Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
		Debug.getMemoryInfo(memoryInfo);
		String memMessage = String.format("Memory: Pss=%.2f MB, Private=%.2f MB, Shared=%.2f MB", 
		        memoryInfo.getTotalPss() / 1024.0,
		        memoryInfo.getTotalPrivateDirty() / 1024.0,
		        memoryInfo.getTotalSharedDirty() / 1024.0);
		JAVALOG("Memory_Check : "+memMessage );
		JAVALOG("### getRuntime FreeMemory : "+ Runtime.getRuntime().freeMemory());
		JAVALOG("### getRuntime MaxMemory : "+ Runtime.getRuntime().maxMemory());
		JAVALOG("### getRuntime TotalMemory : "+ Runtime.getRuntime().totalMemory());
		JAVALOG("### getNativeHeapFreeSize : "+ Debug.getNativeHeapFreeSize());
		JAVALOG("### getNativeHeapAllocatedSize : "+ Debug.getNativeHeapAllocatedSize());
		JAVALOG("### getNativeHeapSize : "+ Debug.getNativeHeapSize());
	}

	/**
	 * When a child activity returns, the GL surface is resumed and redrawn, since the game view
	 * was covered while it ran.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		JAVALOG("onActivityResult", "requestCode : "+requestCode + ", resultCode : " + resultCode);
		super.onActivityResult(requestCode, resultCode, data) ;
		ViewGLSurface.GetInstance().onResume();
		mGLSurfaceView.invalidate(); 
			    
	}
	
	public int get_Touch_Sensitivity(){return m_Touch_Sensitivity;}
	public boolean IsMarblePopExitDialog(){ return m_MarblePop_Exit_Dialog; }
	public boolean IsUseExitDialog(){ return m_Use_Exit_Dialog; }
	public boolean IsBundleImageLoadToJava(){ return m_BundleImageLoadToJava; }
	public boolean IsExternalImageLoadToJava(){ return m_ExternalImageLoadToJava;}
	
	public boolean GetPhoneRooted(){ return m_isPhoneRooted; }
	
	/**
	 * Runs once from onCreate; the flag makes later calls return at once after a positive result.
	 */
	private void Phone_Rooting_Check()
	{
		if( m_isPhoneRooted == false)
		{
			File[] Rootcheck = new File[RootFilesPath.length];
	
			for(int i=0; i<RootFilesPath.length; i++)
			{
				Rootcheck[i] = new File(RootFilesPath[i]);
				
				// Only an existing regular file counts; a directory at one of these paths does not
				// set the flag.
				if (Rootcheck[i] !=null && Rootcheck[i].exists() && Rootcheck[i].isFile())
				{
					m_isPhoneRooted = true;
					JAVALOG("RootingCheck","this phone can creates file at super user space "+  Rootcheck[i]);
					return;
				}
			}
		}
	}
	
	/**
	 * Uses the stored instance, so it needs onCreate to have run. Any exception, including a null
	 * NetworkInfo, yields false.
	 */
	public static boolean IsWifiAvailable()
	{
		boolean bConnect = false;
		ConnectivityManager m_NetConnectMgr = null;
		NetworkInfo info = null;
		m_NetConnectMgr = (ConnectivityManager) m_MainActivity_Instance.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(m_NetConnectMgr != null)
		{
			try 
			{
				info = m_NetConnectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// The network must be both available and connected; available alone returns false.
				if (info.isAvailable() && info.isConnected())
				{
					bConnect = true;
				}
				else
				{
					bConnect = false;
				}
			}
			catch (Exception e)
			{
				bConnect = false;
			}
		}
		return bConnect;
	}
	/**
	 * Same checks as IsWifiAvailable, applied to the mobile data network.
	 */
	public static boolean Is3GAvailable()
	{
		boolean bConnect = false;
		ConnectivityManager m_NetConnectMgr = null;
		NetworkInfo info = null;
		m_NetConnectMgr = (ConnectivityManager) m_MainActivity_Instance.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(m_NetConnectMgr!= null)
		{
			try 
			{
				info = m_NetConnectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (info.isAvailable() && info.isConnected())
				{
					bConnect = true;
				}	
				else
				{
					bConnect = false;
				}
			}
			catch (Exception e)
			{
				bConnect = false;
			}
		}
		return bConnect;
	}
	
}
