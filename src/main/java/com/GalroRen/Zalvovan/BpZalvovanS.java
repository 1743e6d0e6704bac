/*
 * Connects the native game code to the MobilePlatform SDK for sign-in, profile and buddy queries,
 * messages and banners. Each request method records the pending operation in m_eState and calls
 * the SDK with a listener. Each listener moves to the UI thread with runOnUiThread and then calls
 * processCallback. processCallback resets the state and passes an event code and an optional JSON
 * string to nativeBpZalvovanSCallback. One shared instance from GetInstance holds the game code
 * read from the configuration XML, the signed-in user key and the banner views.
 */
package com.GalroRen.Zalvovan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.widget.RelativeLayout;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.JNI_ZalvovanS;
import com.GalroRen.NDKRender.ViewGLSurface;

import net.zalvovan.m.platform.api.Banner;
import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.BuddyListListener;
import net.zalvovan.m.platform.api.listener.CreateBannerListener;
import net.zalvovan.m.platform.api.listener.InitializeListener;
import net.zalvovan.m.platform.api.listener.SendMessageListener;
import net.zalvovan.m.platform.api.listener.SignInListener;
import net.zalvovan.m.platform.api.listener.SignOutListener;
import net.zalvovan.m.platform.api.listener.UserListener;
import net.zalvovan.m.platform.api.model.BuddyList;
import net.zalvovan.m.platform.api.model.User;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class BpZalvovanS {

	/**
	 * These values are what nativeBpZalvovanSCallback receives, so renumbering them changes what
	 * the native side sees.
	 */
	public final static int BpZalvovanS_Fail					= 0;
	
	public final static int BpZalvovanSEvent_Login_Success		= 1;
	public final static int BpZalvovanSEvent_Login_Fail		= 2;
	public final static int BpZalvovanSEvent_Login_Cancel		= 3;
	public final static int BpZalvovanSEvent_FriendInfo_Success= 4;
	public final static int BpZalvovanSEvent_FriendInfo_Fail	= 5;
	public final static int BpZalvovanSEvent_Logout_Success	= 6;
	public final static int BpZalvovanSEvent_Logout_Fail		= 7;
	
	public final static int BpZalvovanSEvent_UserInfoGet_Success= 8;
	public final static int BpZalvovanSEvent_UserInfoGet_Fail	= 9;
	public final static int BpZalvovanSEvent_SendTalk_Success	= 10;
	public final static int BpZalvovanSEvent_SendTalk_Fail		= 11;
	public final static int BpZalvovanSEvent_Init_Success		= 12;
	public final static int BpZalvovanSEvent_Init_Fail			= 13;
	public final static int BpZalvovanSEvent_Purchase_Success	= 14;
	public final static int BpZalvovanSEvent_Purchase_Fail		= 15;
	public final static int BpZalvovanSEvent_Purchase_Cancel	= 16;
	
	/**
	 * Location and skin codes come in from the caller and are translated to Banner.Type and
	 * Banner.DefaultImage by SetBannerLocationType and SetBannerSkinType, so these values only
	 * have meaning through those switches.
	 */
	public static final int BPNMLOCATIONTYPE_TOP_LANDSCAPE = 	0;
	public static final int BPNMLOCATIONTYPE_TOP_PORTRAIT = 	1;
	public static final int BPNMLOCATIONTYPE_BOTTOM_LANDSCAPE =	2;
	public static final int BPNMLOCATIONTYPE_BOTTOM_PORTRAIT =	3;
	
	public static final int BPNMSKIN_BLACK = 	0;
	public static final int BPNMSKIN_WHITE = 	1;
	
	/**
	 * Lazily created by GetInstance and then reused, so every caller shares the same state and
	 * listeners.
	 */
	private static BpZalvovanS m_BpZalvovanS = null; 
	
	private final String TAG = "BpZalvovanS";
	
	/**
	 * Holds the operation in flight, or NONE once a result has been dispatched; only the sign-in
	 * listener reads it, to tell a persisted attempt from an interactive one.
	 */
	public int m_eState = -1;
	public static final int eBPNETMARBLES_STATE_NONE =				-1;
	public static final int eBPNETMARBLES_STATE_INIT =				0;
	public static final int eBPNETMARBLES_STATE_PERSISTEDSIGNIN =	1;
	public static final int eBPNETMARBLES_STATE_SIGNIN =			2;
	public static final int eBPNETMARBLES_STATE_SIGNIN_AUTHTOKEN =	3;
	public static final int eBPNETMARBLES_STATE_SIGNOUT =			4;
	public static final int eBPNETMARBLES_STATE_IAP_INIT_USERTYPEIDX=			5;
	public static final int eBPNETMARBLES_STATE_IAP_PURCHASE_USERTYPEIDX=		6;
	public static final int eBPNETMARBLES_STATE_IAP_INIT_USERTYPESEQ=			7;
	public static final int eBPNETMARBLES_STATE_IAP_PURCHASE_USERTYPESEQ=		8;
	public static final int eBPNETMARBLES_STATE_RequestProfile=	9;
	public static final int eBPNETMARBLES_STATE_RequestFriendList=	10;
	public static final int eBPNETMARBLES_STATE_LoadBanner=	11;
	public static final int eBPNETMARBLES_STATE_RemoveBanner=	12;
	public static final int eBPNETMARBLES_STATE_SendTalk=	13;
	
	public static final int eBPNETMARBLES_Login_Type_Normal =	0;
	public static final int eBPNETMARBLES_Login_Type_Facebook =	1;
	
	/**
	 * Kept in a field rather than a local so that the listener can pass itself to signIn when the
	 * persisted attempt fails.
	 */
	SignInListener signInListener;
	SignInListener persistedSignInListener;
	SignOutListener signOutListener;
	
	
	
	/**
	 * Stays null until Init finds a gameCode element in the configuration XML.
	 */
	String m_strGameCode = null;
	/**
	 * Filled with the user key from a successful sign-in.
	 */
	String m_strZalvovanCN = null;
	boolean isSignIn = false;
	
	public static BpZalvovanS GetInstance()
	{
		if( m_BpZalvovanS == null )
		{
			m_BpZalvovanS = new BpZalvovanS();
		}
		return m_BpZalvovanS;
	}
	/**
	 * Clears m_eState before queueing, then hands the native call to ViewGLSurface.queueEvent, so
	 * the native callback runs from that surface's queue and not on the UI thread that called
	 * this.
	 */
	private void processCallback(final int eEvent, final String strData)
	{
		m_eState = eBPNETMARBLES_STATE_NONE;

		ViewGLSurface.GetInstance().queueEvent( new Runnable()
		{
			@Override
			public void run()
			{
				JNI_ZalvovanS.nativeBpZalvovanSCallback(eEvent,  strData);
			}
		});
	}
	public String GetGameCode()
	{
		return m_strGameCode;
	}
	public String GetZalvovanCN()
	{
		return m_strZalvovanCN;
	}

	public void Init()
	{
		MainActivity.JAVALOG("BpZalvovanS", "Initialize Start");
		try
        {
		m_eState = eBPNETMARBLES_STATE_INIT;
		
		// Reads the configuration XML resource that MainActivity.GetResID resolves, and takes only
		// the text of the gameCode element.
		XmlResourceParser xmlParser = MainActivity.GetInstance().getResources().getXml( MainActivity.GetResID("configuration","xml") );
		if ( xmlParser != null ) 
		{
			String curElement = null;

			int eventType = xmlParser.getEventType();
			while( XmlPullParser.END_DOCUMENT != eventType )
			{
				if ( XmlPullParser.START_TAG == eventType ) 
				{
					curElement = xmlParser.getName();
				} 
				else if( XmlPullParser.TEXT == eventType ) 
				{
					// curElement keeps the name of the last start tag, so text is matched against
					// the element that encloses it.
					if ( curElement.equals("gameCode") ) 
					{
						m_strGameCode = xmlParser.getText();
						// Stops at the first gameCode text, so any later gameCode element is
						// ignored and the parser is closed right away.
						break;
					}
				}
				eventType = xmlParser.next();
			}	
			xmlParser.close();
		}
		
		// Initialization is asynchronous: Init returns at once, and the outcome reaches native
		// code later as Init_Success or Init_Fail.
		MobilePlatform.initialize( MainActivity.GetInstance(), new InitializeListener()
		{
			@Override
			public void onInitialized(final Result result)
			{
				MainActivity.JAVALOG("BpZalvovanS", "onInitialized : " + result.getResponse() + " : " + result.getMessage());
				MainActivity activity = MainActivity.GetInstance();
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if (result.isSuccess())
						{
							MainActivity.JAVALOG("BpZalvovanS", "Init Success: " + result.getMessage());    
							processCallback(BpZalvovanSEvent_Init_Success, null);
						}
						else
						{
							MainActivity.JAVALOG("BpZalvovanS", "Init Fail: " + result.getMessage());    
							processCallback(BpZalvovanSEvent_Init_Fail, null);
						} 
					}
				});
			}
		});
        }
		catch (Exception e)
        {
            e.printStackTrace();
        }
		MainActivity.JAVALOG("BpZalvovanS", "Initialize End");
	}

	public void Start(){}
	
	/**
	 * Tries a persisted sign-in first with the same listener. eLoginType is used only if that
	 * attempt fails and an interactive sign-in is needed, where 0 selects the default provider and
	 * any other value selects "facebook".
	 */
	public void LogIn( final int eLoginType)
	{
		signInListener = new SignInListener()
		{
			@Override
			public void onSignIn(final Result result, final String userKey)
			{
				MainActivity.JAVALOG("BpZalvovanS", "SignInListener onSignIn: " + result.getResponse() + " : " + result.getMessage() );
				MainActivity.GetInstance().runOnUiThread(new Runnable()
				{
					public void run()
					{
						// Response 0 is success, 69635 is reported as Login_Cancel, and every
						// other response goes to the retry-or-fail branch below.
						if(result.getResponse() == 0)
						{
							m_strZalvovanCN = userKey;
							String userToken = MobilePlatform.getUserToken();
							
							// Banner and pop-up helpers are initialized only after a successful
							// sign-in, before the native side hears about it.
							BpZalvovanBanner.GetInstance().Initialize();
							BpMarblePop.GetInstance().Initialize();
							
							// Sends a payload such as {"cn":"<userKey>","userToken":"<token>"}. If
							// building it throws, no event is queued, but isSignIn is still set.
							JSONObject serverData = new JSONObject();
							try
							{
								serverData.put("cn", userKey);
								serverData.put("userToken", userToken);
								
								MainActivity.JAVALOG("BpZalvovanS", "serverData "+serverData.toString());
									
								processCallback(BpZalvovanSEvent_Login_Success, serverData.toString());
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
	                        isSignIn = true;
	        			}
						else if (69635 == result.getResponse())
						{
							MainActivity.JAVALOG("BpZalvovanS", "User Cancel");
							
							processCallback(BpZalvovanSEvent_Login_Cancel, null);
						}
						else
						{
							// 자동로그인 실패할경우 PERSISTEDSIGNIN 이면 바로 로그인할수 있도록 요구함
							if ( m_eState == eBPNETMARBLES_STATE_PERSISTEDSIGNIN )
							{	
								MainActivity.JAVALOG("BpZalvovanS", "Signin call");
								// Moving to SIGNIN before calling signIn means a second failure
								// sees a state other than PERSISTEDSIGNIN and reports Login_Fail
								// instead of retrying again. For example, a persisted failure
								// leads to an interactive attempt, and if that also fails,
								// Login_Fail is sent.
								m_eState = eBPNETMARBLES_STATE_SIGNIN;
								if(eLoginType == eBPNETMARBLES_Login_Type_Normal)
								{
									MobilePlatform.signIn( MainActivity.GetInstance(), signInListener);
								}
								else
								{
									MobilePlatform.signIn("facebook",  MainActivity.GetInstance(), signInListener);
								}
							}
							else
							{
								MainActivity.JAVALOG("BpZalvovanS", "Login Fail");
								processCallback(BpZalvovanSEvent_Login_Fail, null);
							}
						}
					}
				});
			}
		};

		// The state must be set before the SDK call, because the listener checks it to decide
		// whether to retry.
		m_eState = eBPNETMARBLES_STATE_PERSISTEDSIGNIN;
		MobilePlatform.persistedSignIn( MainActivity.GetInstance(), signInListener);
	}
	/**
	 * Sends Logout_Success or Logout_Fail depending on whether the response is 0, and clears
	 * isSignIn only on success.
	 */
	public void LogOut()
	{
		MainActivity.JAVALOG("BpZalvovanS", "LogOut Start");
		m_eState = eBPNETMARBLES_STATE_SIGNOUT;
		signOutListener = new SignOutListener() 
		{
			
			@Override
			public void onSignOut(final Result result) 
			{
				MainActivity.GetInstance().runOnUiThread(new Runnable()
				{
					public void run() 
					{
						if ( result.getResponse() == 0) 
						{
							isSignIn = false;
							processCallback(BpZalvovanSEvent_Logout_Success, null);
						} 
						else 
						{
							processCallback(BpZalvovanSEvent_Logout_Fail, null);
						}
					}
				});
			}
		};
		MobilePlatform.signOut(MainActivity.GetInstance(), signOutListener );
		MainActivity.JAVALOG("BpZalvovanS", "LogOut End");
	}
	public void Get_User_Info()
	{
		MainActivity.JAVALOG("BpZalvovanS", "Get_User_Info Start");
		m_eState = eBPNETMARBLES_STATE_RequestProfile;

        MobilePlatform.getUser(MainActivity.GetInstance(), new UserListener()
        {
            @Override
            public void onReceiveUser(final Result result, final User user)
            {
            	MainActivity.GetInstance().runOnUiThread(new Runnable()
    			{
    				public void run()
    				{
						// On success the user is passed to native code as the JSON string from
						// user.toJSONObject. If that throws, only the stack trace is printed and
						// no event is queued.
						if(result.getResponse() == 0)
						{
							try 
							{
								MainActivity.JAVALOG("BpZalvovanS", "user : " + user.toJSONObject().toString());
							
								processCallback(BpZalvovanSEvent_UserInfoGet_Success, user.toJSONObject().toString());
								
							} 
							catch (JSONException e)
							{
							  e.printStackTrace();
							}
						}
						else
						{
								processCallback(BpZalvovanSEvent_UserInfoGet_Fail, null);
						}
					}
				});
			}
		});
		MainActivity.JAVALOG("BpZalvovanS", "Get_User_Info End");
	}
	/**
	 * Same pattern as Get_User_Info, but the FriendInfo events carry the buddy list serialized as
	 * JSON.
	 */
	public void Get_Friend_Info()
	{
		MainActivity.JAVALOG("BpZalvovanS", "Get_Friend_Info Start");
		m_eState = eBPNETMARBLES_STATE_RequestFriendList;
		
		MobilePlatform.getBuddyList(MainActivity.GetInstance(), new BuddyListListener()
		{
			@Override
			public void onReceiveBuddyList(final Result result, final BuddyList buddyList)
			{
				MainActivity.GetInstance().runOnUiThread(new Runnable()
				{
					public void run()
					{
						if(result.getResponse() == 0)
						{
							try
							{
								MainActivity.JAVALOG("BpZalvovanS", "buddyList"+buddyList.toJSONObject().toString());
							
				            	processCallback(BpZalvovanSEvent_FriendInfo_Success, buddyList.toJSONObject().toString());
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
						}
						else
						{
								processCallback(BpZalvovanSEvent_FriendInfo_Fail, null);
						}
					}
				});
			}
		});
		MainActivity.JAVALOG("BpZalvovanS", "Get_Friend_Info End");
	}
	/**
	 * buddyCn and message go straight to sendMessage; unlike the other listeners, this one decides
	 * the outcome with isSuccess instead of comparing the response to 0.
	 */
	public void SendTalk(final String buddyCn, final String message)
	{
		MainActivity.JAVALOG("BpZalvovanS", "SendTalk Start");
		m_eState = eBPNETMARBLES_STATE_SendTalk;
		
		SendMessageListener sendMessageListener = new SendMessageListener()
		{
			@Override
			public void onSend(final Result result)
			{
				MainActivity.GetInstance().runOnUiThread(new Runnable()
				{
					public void run()
					{
						if (result.isSuccess())
						{
							processCallback(BpZalvovanSEvent_SendTalk_Success, null);
						}
						else
						{
							processCallback(BpZalvovanSEvent_SendTalk_Fail, null);
						}
					}
				});
			}
		};
		MobilePlatform.sendMessage(buddyCn, message, sendMessageListener, null);
		MainActivity.JAVALOG("BpZalvovanS", "SendTalk End");
	}
	public void Resume(){}
	public void Stop(){}
	public void Destroy() 
	{
		// Uses the application context rather than the activity for the SDK teardown.
		MobilePlatform.destroy( MainActivity.GetInstance().getApplicationContext() );
	}
	
	public void ActivityResult( Activity activity, int requestCode, int resultCode, Intent data )
	{
		MobilePlatform.onActivityResult(activity, requestCode, resultCode, data);
	}
	
	/**
	 * Shows a dialog whose single confirm button, labelled from the "confirm" string resource,
	 * ends the app. cancelable decides whether back or an outside tap can dismiss it without
	 * exiting.
	 */
	public void closeGame(String title, String message, boolean cancelable)
	{
		final Activity activity = MainActivity.GetInstance();
        
        Dialog dialog = new AlertDialog.Builder(activity)
        .setTitle(title)
        .setMessage(message)
        .setCancelable(cancelable)
        .setPositiveButton(MainActivity.GetResString("confirm", "string"), new DialogInterface.OnClickListener()
        {
                     
            @Override
            public void onClick(DialogInterface dialogInterface, int which)
            {
            	dialogInterface.dismiss();
                
                // Launches the home screen first, so the user is left on the launcher when
                // killProcess ends this process right after.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.HOME");
                activity.startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }).create();
        
        dialog.show();
	}
	private RelativeLayout m_BannerLayout = null;
	private Banner m_banner = null;


	/**
	 * All view work runs on the UI thread. A wrap-content RelativeLayout is added over the content
	 * view as the banner's container, and location and skin are applied only after the SDK reports
	 * successful creation.
	 */
	public void LoadBanner(final int BannerLocationType, final int BannerSkinType)
	{
		MainActivity.JAVALOG("BpZalvovanS", "LoadBanner");
		
		MainActivity.GetInstance().runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				m_BannerLayout = new RelativeLayout(MainActivity.GetInstance());
				RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT  );
				MainActivity.GetInstance().addContentView(m_BannerLayout, adParams);
				
				m_banner =  MobilePlatform.createBanner(MainActivity.GetInstance(), m_BannerLayout, new CreateBannerListener()
				{
					@Override
					public void onCreate(Result result)
					{
						MainActivity.JAVALOG("BpZalvovanS", "LoadBanner result : " + result.getResponse() + ", " + result.getMessage() );
						
						if (result.isSuccess())
						{
							// The listener reads the field, which holds the createBanner return
							// value only after that call has returned.
							if( m_banner != null )
							{
								SetBannerLocationType(BannerLocationType);
								SetBannerSkinType(BannerSkinType);
								
								m_banner.show();
							}
						}
					}
				});
			}
		});
	}
	
	/**
	 * Closes the banner and empties its container, then drops both references so a later
	 * LoadBanner builds fresh ones.
	 */
	public void RemoveBanner()
	{
		MainActivity.JAVALOG("BpZalvovanS", "removeBanner");
		
		if (m_banner != null)
		{
			m_banner.close();
		}
		
		m_banner = null;
		
		if (m_BannerLayout != null)
		{
			m_BannerLayout.removeAllViewsInLayout();
			m_BannerLayout.removeAllViews();
		}
		
		m_BannerLayout = null;
	}
	
	/**
	 * Needs m_banner to be non-null. A code outside 0 to 3 matches no case and leaves the banner
	 * type unchanged.
	 */
	public void SetBannerLocationType( int BannerLocationType )
	{
		switch( BannerLocationType )
		{
		case BPNMLOCATIONTYPE_TOP_LANDSCAPE:
			{
				m_banner.setType(Banner.Type.TOP_LANDSCAPE);
				break;
			}
		case BPNMLOCATIONTYPE_TOP_PORTRAIT:
			{
				m_banner.setType(Banner.Type.TOP_PORTRAIT);
				break;
			}
		case BPNMLOCATIONTYPE_BOTTOM_LANDSCAPE:
			{
				m_banner.setType(Banner.Type.BOTTOM_LANDSCAPE);
				break;
			}
		case BPNMLOCATIONTYPE_BOTTOM_PORTRAIT:
			{
				m_banner.setType(Banner.Type.BOTTOM_PORTRAIT);
				break;
			}
		}
	}
	
	/**
	 * Needs m_banner to be non-null. Only 0 (black) and 1 (white) are handled, and any other value
	 * leaves the default image as it is.
	 */
	public void SetBannerSkinType( int BannerSkinType )
	{
		switch( BannerSkinType )
		{
		case BPNMSKIN_BLACK:
			{
				m_banner.setDefaultImage(Banner.DefaultImage.BLACK);
				break;
			}
		case BPNMSKIN_WHITE:
			{
				
				m_banner.setDefaultImage(Banner.DefaultImage.WHITE);
				break;
			}
		}
	}
}
