/*
 * Connects a native game layer to the Mobage Android SDK. ActivityInitialize reads SDK settings
 * from an XML resource, initializes the SDK and registers a login listener. Most public request
 * methods check and set the shared eBpMobageState field and post the SDK call to the UI thread
 * through MainActivity. They report results back through static JNI_MOBAGE native calls tagged
 * with BpMobageEvent_ codes. The SDK completion callback returns the state to None, so only one
 * gated request runs at a time. Friend lists are fetched page by page into a JSON array, and
 * invite ids are collected until the picker closes.
 */
package com.GalroRen.MobagePlatform;

import android.app.Application;
import android.content.res.XmlResourceParser;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.JNI_MOBAGE;
import com.mobage.android.Mobage;
import com.mobage.android.bank.Account;
import com.mobage.android.bank.Debit;
import com.mobage.android.bank.ItemData;
import com.mobage.android.social.PagingOption;
import com.mobage.android.social.PagingResult;
import com.mobage.android.social.User;
import com.mobage.android.social.common.Auth;
import com.mobage.android.social.common.People;
import com.mobage.android.social.common.RemoteNotification;
import com.mobage.android.social.common.Service;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * All SDK settings and request state are instance fields of the object that GetInstance returns.
 */
public class BpMobagePlatform extends Application {
	/**
	 * Created lazily on the first GetInstance call and kept after that.
	 */
	private static BpMobagePlatform				m_BpMobagePlatform = null;
	/**
	 * The request gate holds one of the BpMobageState_ codes, and None (0) means idle. Gated
	 * methods go ahead only when it is None. An int field starts at 0, so the gate is already open
	 * before Initialize runs.
	 */
	int eBpMobageState;
	// BpMobage State Define //
	public static final int BpMobageState_None	     				= 0;
	// Login/Logout //
	public static final int BpMobageState_Login					= 1;
	public static final int BpMobageState_Logout					= 2;
	// User Info Update //
	public static final int BpMobageState_UserInfoUpdate			= 3;
	public static final int BpMobageState_FriendsUpdate			= 4;
	public static final int BpMobageState_UpgradeUserGrade			= 5;
	public static final int BpMobageState_OpenUserProfile			= 6;
	public static final int BpMobageState_OpenInviteService		= 7;
	public static final int BpMobageState_ShareMessage				= 8;
	public static final int BpMobageState_ShowBankUI				= 9;
    public static final int BpMobageState_MobaCoinBalanceUpdate	= 10;
    public static final int BpMobageState_ShowCommunityUI			= 11;
    public static final int BpMobageState_PurchaseItem				= 12;
    public static final int BpMobageState_HideSplashScreen			= 13;
    public static final int BpMobageState_AuthorizeToken			= 14;

    // BpMobageEvent Define //
    // Login/Logout //
    public static final int BpMobageEvent_Login_Success			= 0;
    public static final int BpMobageEvent_Login_Fail				= 1;
    public static final int BpMobageEvent_Logout_Success			= 2;
    public static final int BpMobageEvent_Logout_Fail				= 3;
    // User Info and Friend Event Define //
    public static final int BpMobageEvent_UserInfoGet_Success		= 4;
    public static final int BpMobageEvent_UserInfoGet_Fail			= 5;
    public static final int BpMobageEvent_FriendsUpdate_Success	= 6;
    public static final int BpMobageEvent_FriendsUpdate_Fail		= 7;
    public static final int BpMobageEvent_BalanceGet_Success		= 8;
    public static final int BpMobageEvent_BalanceGet_Fail			= 9;

    public static final int BpMobageEvent_PurchaseItem_Success		= 10;
    public static final int BpMobageEvent_PurchaseItem_Cancel      = 11;
    public static final int BpMobageEvent_PurchaseItem_Fail        = 12;
    public static final int BpMobageEvent_Invite_Result			= 13;

    public static final int BpMobageEvent_Popup_Open				= 14;
    public static final int BpMobageEvent_Popup_Close				= 15;

    public static final int BpMobageEvent_AuthorizeTokenGet_Success= 16;
    public static final int BpMobageEvent_AuthorizeTokenGet_Fail	= 17;

    /**
     * Each of these stays null unless its tag appears in the configuration XML.
     */
    private String	m_strRegion;
    private String	m_strServerType;
    private String	m_strConsumerKey;
    private String	m_strConsumerSecret;
    private	String	m_strAppID;

    /**
     * Offset of the next friends page: it is reset to 0 by Friends_Update and grows by
     * FRIENDLIST_INDEX_INTERVAL for each full page.
     */
    private	int		m_nFriendStartIndex = 0;
    /**
     * Page size for friend requests, and also the threshold for a full page: any smaller page ends
     * the paging.
     */
    private final int	FRIENDLIST_INDEX_INTERVAL = 99;
    /**
     * Collects friend objects across all pages of one Friends_Update. It is replaced at the start
     * of each update and set to null after a successful send.
     */
    private	JSONArray	m_FriendsDataList = null;
    /**
     * Collects invited user ids from one picker session. It is replaced when the picker opens and
     * set to null on dismiss.
     */
    private	JSONArray	m_InviteDataList = null;
    
    /**
     * Constant names must match the XML value text exactly, because Region.valueOf does the
     * lookup.
     */
    private	enum	Region{
    	us,
    	jp,
    	cn,
    	kr,
    }
    
    private enum ServerType {
    	sandbox,
    	production
    }
    
    /**
     * Each constant name is compared with an XML start-tag name exactly as written.
     */
    private enum Xmlvalue {
    	region,
    	servermode,
    	consumerkey,
    	consumerscret,
    	appid,
    }
    
    /**
     * Turns the configured text into an SDK region through Region.valueOf, so "jp" gives
     * Mobage.Region.JP. An unknown string throws IllegalArgumentException and null throws
     * NullPointerException, and neither is caught here.
     */
    private Mobage.Region SetRegion(String strRegion){
    	Mobage.Region region = null;
    	switch (Region.valueOf(strRegion)) {
    	case us:
    		region = Mobage.Region.US;
    		break;
    	case jp:
    		region = Mobage.Region.JP;
    		break;
    	case cn:
    		region = Mobage.Region.CN;
    		break;
    	case kr:
    		region = Mobage.Region.KR;
    		break;
    	}
    	return	region;
    }
    
    /**
     * Works the same way as SetRegion: "sandbox" or "production" becomes a server mode, and other
     * text or null throws.
     */
    private Mobage.ServerMode SetServerType(String strServerType){
    	Mobage.ServerMode serverMode = null;
    	switch(ServerType.valueOf(strServerType)){
    	case sandbox:
    		serverMode = Mobage.ServerMode.SANDBOX;
    		break;
    		
    	case production:
    		serverMode = Mobage.ServerMode.PRODUCTION;
    		break;
    	}
    	return serverMode;
    }
    
    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static BpMobagePlatform GetInstance() {
		if(m_BpMobagePlatform == null) {
			m_BpMobagePlatform = new BpMobagePlatform();
		}
		return m_BpMobagePlatform;
	}

	public BpMobagePlatform(){
	}

	/**
	 * Built once by setPlatformListener and reused afterwards.
	 */
	private Mobage.PlatformListener mPlatformListener = null;
	/**
	 * The listener object is created only once, but addPlatformListener runs on every call, even
	 * when the listener already exists.
	 */
	public void setPlatformListener(){
 		if (mPlatformListener == null) {
 			mPlatformListener = new Mobage.PlatformListener() {
				@Override
				public void onLoginRequired() {
					Mobage.showLoginDialog();
				}
				@Override
				public void onSplashComplete() {
				}
				@Override
				public void onLoginError(com.mobage.android.Error error) {
					// Both an error and a cancel send Login_Fail, so native code cannot tell them
					// apart.
					JNI_MOBAGE.nativeBpMobageSystemCallback(BpMobageEvent_Login_Fail,false,null);
				}
				@Override
				public void onLoginComplete(String status) {
				    // Notification enabling runs asynchronously and its result is only logged.
				    // Login_Success below is sent without waiting for it.
				    RemoteNotification.setRemoteNotificationsEnabled(true, new RemoteNotification.OnSetRemoteNotificationsEnabledComplete() {
		                @Override
		                public void onSuccess() {
		                    MainActivity.JAVALOG("[ SDE ] setRemoteNotificationsEnabled Success");
		                }
		                @Override
		                public void onError(com.mobage.android.Error error) {
		                    MainActivity.JAVALOG("[ SDE ] setRemoteNotificationsEnabled Fail");
		                }
		            });					
			    	JNI_MOBAGE.nativeBpMobageSystemCallback(BpMobageEvent_Login_Success,false,null);
				}
				@Override
				public void onLoginCancel() {
					JNI_MOBAGE.nativeBpMobageSystemCallback(BpMobageEvent_Login_Fail,false,null);
				}
			};
		}
		Mobage.addPlatformListener(MainActivity.GetInstance(),mPlatformListener);
	}
    
    /**
     * Must run after MainActivity exists, since it reads that activity's resources and passes it
     * to the SDK. Parsing finishes before Mobage.initialize, so the fields hold whatever the XML
     * supplied.
     */
    public void ActivityInitialize() {
        int eType;
        XmlResourceParser xmlParser = MainActivity.GetInstance().getResources().getXml(
                MainActivity.GetResID("mobage_configuration", "xml"));
        if (xmlParser != null) {
            try {
                eType = xmlParser.getEventType();
                // Walks every parser event, but only start tags are examined.
                while (XmlResourceParser.END_DOCUMENT != eType) {
                    if (XmlResourceParser.START_TAG == eType) {
                        try {
                            // A tag with no matching Xmlvalue constant, such as the root element,
                            // makes valueOf throw. The inner catch skips that tag and the loop
                            // keeps going.
                            Xmlvalue eMarble = Xmlvalue.valueOf(xmlParser.getName());
                            switch (eMarble) {
                            case region:
                                m_strRegion = xmlParser.getAttributeValue(null,"value");
                                break;
                            case servermode:
                                m_strServerType = xmlParser.getAttributeValue(null,"value");
                                break;
                            case consumerkey:
                                m_strConsumerKey = xmlParser.getAttributeValue(null,"value");
                                break;
                            case consumerscret:
                                m_strConsumerSecret = xmlParser.getAttributeValue(null,"value");
                                break;
                            case appid:
                                m_strAppID = xmlParser.getAttributeValue(null,"value");
                                break;
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    eType = xmlParser.next();
                }
            }
            catch (XmlPullParserException e){
                e.printStackTrace();
            }
            catch (IOException e){
                e.printStackTrace();                
            }
            xmlParser.close();
        }
        
        // A missing region or servermode tag leaves its field null, and SetRegion or SetServerType
        // then throws before initialize runs.
        Mobage.initialize(SetRegion(m_strRegion), 
                SetServerType(m_strServerType), 
                m_strConsumerKey, 
                m_strConsumerSecret, 
                m_strAppID, 
                MainActivity.GetInstance());
        // onCreate runs only after initialize has configured the SDK.
        Mobage.onCreate(MainActivity.GetInstance());
 		// The login listener is registered last, once the SDK is initialized.
 		GetInstance().setPlatformListener();    	
    }
	/*
	 * region		(in)	Region	(int type)
	 * serverMode	(in)	Server	(int type)
	 * consumerKey	(in)	String	(JavaString type)
	 * consumerSecret(in)	String	(JavaString type)
	 * appID		(in)	String	(JavaString type)
	 * Only resets the state; the SDK is configured in ActivityInitialize().
	 */
	public void Initialize(int region,int serverMode,String consumerKey,String consumerSecret,String appID) {
		// The parameters are not used. Setting None also reopens the gate if a request left it
		// closed.
		eBpMobageState 			= BpMobageState_None;
	}
	/**
	 * Ignored with a log line unless idle; otherwise it closes the gate and continues on the UI
	 * thread.
	 */
	public void RequestLogin() {
 		if(eBpMobageState != BpMobageState_None) {
 			MainActivity.JAVALOG("Cannot process getting RequestLogin");
 			return;
 		}
 		eBpMobageState = BpMobageState_Login;
		MainActivity.GetInstance().runOnUiThread(new Runnable() {
				public void run() {
 					MBRequestLogin();
		    	}
		});
	}
	
	private void MBRequestLogin() {
		// The gate reopens before the login check even starts. The login outcome arrives later
		// through the platform listener, not through the state.
		eBpMobageState = BpMobageState_None;
		Mobage.checkLoginStatus();
	}

	
	public void Logout(){
		if(eBpMobageState != BpMobageState_None) {
 			MainActivity.JAVALOG("Cannot process getting RequestLogin");
 			return;
 		}
 		eBpMobageState = BpMobageState_Logout;
		MainActivity.GetInstance().runOnUiThread(new Runnable() {
				public void run() {
 					MBLogout();
		    	}
		});
	}
	
	/**
	 * Both outcomes reopen the gate, and a cancelled logout dialog is reported as Logout_Fail.
	 */
	private void MBLogout(){
		Mobage.showLogoutDialog(new Mobage.OnLogoutComplete() {
			@Override
			public void onSuccess() {
				eBpMobageState = BpMobageState_None;
				JNI_MOBAGE.nativeBpMobageSystemCallback(BpMobageEvent_Logout_Success,false,null);
			}
			@Override
			public void onCancel(){
				eBpMobageState = BpMobageState_None;
				JNI_MOBAGE.nativeBpMobageSystemCallback(BpMobageEvent_Logout_Fail,false,null);
			}
		});
	}
	
	/**
	 * Names the user whose friends MBFriends_Update fetches. It is null until the first user-info
	 * request, then an empty string during the fetch. It keeps that empty value if the fetch
	 * fails.
	 */
	private	String	userID = null;
	/**
	 * This gate works the same way as RequestLogin's.
	 */
	public void	UserInfo_Update(){
		if(eBpMobageState != BpMobageState_None) {
 			MainActivity.JAVALOG("cannot process getting UserInfo_Update");
 			return;
 		}
 		eBpMobageState = BpMobageState_UserInfoUpdate;
 		MainActivity.GetInstance().runOnUiThread(new Runnable() {
				public void run() {
 					MBUserInfo_Update();
		    	}
		});
	}
	
	private void MBUserInfo_Update() {
        userID = new String();
        // The id, nickname, thumbnail URL and grade are later passed to native code in this same
        // order.
        final User.Field[] fields = { User.Field.ID, User.Field.NICKNAME, User.Field.THUMBNAIL_URL, User.Field.GRADE };
        People.getCurrentUser(fields, new People.OnGetUserComplete() {
        	@Override
            public void onSuccess(User currentUser) {
        		eBpMobageState = BpMobageState_None;
				userID = currentUser.getId();
            	// The user data is pushed before the success event, so native code already holds
            	// it when the event arrives.
            	JNI_MOBAGE.nativeBpMobageUserInfo_Get(currentUser.getId(),currentUser.getNickname(),currentUser.getThumbnailUrl(),currentUser.getGrade());
            	JNI_MOBAGE.nativeBpMobageSystemCallback(BpMobageEvent_UserInfoGet_Success,false,null);
            }
        	@Override
            public void onError(com.mobage.android.Error error) {
  				eBpMobageState = BpMobageState_None;
 				MainActivity.JAVALOG(error.getDescription());
            	JNI_MOBAGE.nativeBpMobageSystemCallback(BpMobageEvent_UserInfoGet_Fail,false,null);        		
            }
        });
	}
	/**
	 * Restarts paging at offset 0 with an empty list, so results from an earlier update are never
	 * mixed in.
	 */
	public void	Friends_Update(){
		if(eBpMobageState != BpMobageState_None)
			MainActivity.JAVALOG("cannot process getting Friends_Update");
		else {
			eBpMobageState = BpMobageState_FriendsUpdate;
			m_nFriendStartIndex = 0;
			if(m_FriendsDataList != null)
				m_FriendsDataList = null;
			m_FriendsDataList = new JSONArray();
			MainActivity.GetInstance().runOnUiThread(new Runnable() {
				public void run() {
						MBFriends_Update();
				}
			});
		}
	}
	
	/**
	 * Requests one page of up to FRIENDLIST_INDEX_INTERVAL friends of userID, starting at
	 * m_nFriendStartIndex.
	 */
	private void MBFriends_Update(){
		final User.Field[] fields = { User.Field.ID, User.Field.NICKNAME, User.Field.THUMBNAIL_URL, User.Field.GRADE,User.Field.HAS_APP };
		PagingOption pagingOption = new PagingOption();
		pagingOption.start = m_nFriendStartIndex;
		pagingOption.count = FRIENDLIST_INDEX_INTERVAL;
		People.getFriends(userID,fields,pagingOption,new People.OnGetUsersComplete() {
            @Override
            public void onSuccess(ArrayList<User> users, PagingResult index) {
            	// The state is cleared once per page. Paging goes on through CheckCanLoadNext
            	// without going back through the gate, which keeps it closed until the last page.
            	eBpMobageState 		= BpMobageState_None;
            	for(int i=0;i<users.size();i++) {
            		String pFriendID = users.get(i).getId();
        			String pFriendName = users.get(i).getNickname();
        			String pFriendURL = users.get(i).getThumbnailUrl();
        			int pFriendGrade = users.get(i).getGrade();
        			boolean bHasApp = users.get(i).isHasApp();

        			// Each friend becomes an object with the keys Picture, uid, Name, Grade and
        			// HasApp. A JSONException is only logged, and the object, possibly partial, is
        			// still appended.
        			JSONObject friendList = new JSONObject();
        			try {
        				friendList.put("Picture", pFriendURL);
        				friendList.put("uid", pFriendID);
        				friendList.put("Name", pFriendName);
        				friendList.put("Grade", pFriendGrade);
        				friendList.put("HasApp", bHasApp);
        			} catch (JSONException e) {
        				e.printStackTrace();
        			}
        			m_FriendsDataList.put(friendList);
            	}
    			// The decision uses the raw page size, before any entries are dropped.
    			CheckCanLoadNext(users.size());
            }
        	@Override
            public void onError(com.mobage.android.Error error) {
  				// Pages already collected stay in m_FriendsDataList but are never sent, and the
  				// next Friends_Update replaces them.
  				eBpMobageState = BpMobageState_None;
 				JNI_MOBAGE.nativeBpMobageSystemCallback(BpMobageEvent_FriendsUpdate_Fail,false,null);
            }
        });
	}
	
	// A full page means more friends may follow; otherwise send the collected list.
	private	void CheckCanLoadNext(int nInterval) {
		// With 230 friends, pages start at offsets 0, 99 and 198 and return 99, 99 and 32 users.
		// Since 32 is below 99, all 230 objects are sent. With exactly 99 friends, another page is
		// requested at 99, and it is sent only if that page comes back with fewer users.
		if(nInterval >= FRIENDLIST_INDEX_INTERVAL) {
			m_nFriendStartIndex += FRIENDLIST_INDEX_INTERVAL;
			eBpMobageState = BpMobageState_FriendsUpdate;
			MBFriends_Update();
		}
		else {
			// Native code receives a single string shaped like {"data":[{...},{...}]}.
			JSONObject SendFriendsData = new JSONObject();
			try {
    			SendFriendsData.put("data", m_FriendsDataList);
				String m_jsonDataString = SendFriendsData.toString();
				JNI_MOBAGE.nativeBpMobageFriend_Get(m_jsonDataString);
    			m_FriendsDataList = null;
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
			// The gate reopens here even if building the payload failed.
			eBpMobageState = BpMobageState_None;
		}
	}
	
	/**
	 * The same gate applies. The grade is captured by the Runnable and read on the UI thread.
	 */
	public void UpgradeUserGrade(int userGrade) {
		if(eBpMobageState != BpMobageState_None)
			MainActivity.JAVALOG("cannot process getting UpgradeUserGrade");
		else {
	 		eBpMobageState = BpMobageState_UpgradeUserGrade;
	 		MainActivity.GetInstance().runOnUiThread(new Runnable() {
					public void run() {
	 					MBUpgradeUserGrade(userGrade);
			    	}
			});
		}
	}
	
	private void MBUpgradeUserGrade(int _userGrade) {
		Mobage.TargetUserGrade userGrade = null;
		// 0 maps to DEFAULT, 1 to GRADE2 and 2 to GRADE3. Any other value leaves userGrade null
		// for openUpgradeDialog.
		switch(_userGrade) {
		case 0:
			userGrade = Mobage.TargetUserGrade.DEFAULT;
			break;
		case 1:
			userGrade = Mobage.TargetUserGrade.GRADE2;
			break;
		case 2:
			userGrade = Mobage.TargetUserGrade.GRADE3;
			break;
		}
		// Popup_Open goes out before the dialog shows, and Popup_Close goes out on dismiss. The
		// profile, share, bank and community dialogs below follow the same pairing.
		JNI_MOBAGE.nativeBpMobageSystemCallback(BpMobageEvent_Popup_Open,false,null);
			Mobage.openUpgradeDialog(userGrade, new Mobage.OnUpgradeDialogComplete() {
				@Override
				public void onDismiss() {
	 				eBpMobageState = BpMobageState_None;
	 				JNI_MOBAGE.nativeBpMobageSystemCallback(BpMobageEvent_Popup_Close,false,null);
				}
			});
	}

	/**
	 * The parameter shadows the userID field, so the profile opened is the one the caller passes,
	 * not the current user.
	 */
	public void OpenUserProfile(String userID) {
		if(eBpMobageState != BpMobageState_None)
			MainActivity.JAVALOG("cannot process getting OpenUserProfile");
		else {
	 		eBpMobageState = BpMobageState_OpenUserProfile;
	 		MainActivity.GetInstance().runOnUiThread(new Runnable() {
					public void run() {
	 					MBOpenUserProfile(userID);
			    	}
			});
		}
	}
	
	private void MBOpenUserProfile(String _uid){
		JNI_MOBAGE.nativeBpMobageSystemCallback(BpMobageEvent_Popup_Open,false,null);
		Service.openUserProfile(_uid, new Service.OnDialogComplete() {
			@Override
			public void onDismiss() {
				eBpMobageState = BpMobageState_None;
 				JNI_MOBAGE.nativeBpMobageSystemCallback(BpMobageEvent_Popup_Close,false,null);
			}
		});
	}
	
	/**
	 * A fresh invite list is created before the picker opens, so ids from an earlier session are
	 * dropped.
	 */
	public void	OpenInviteService(){
		if(eBpMobageState != BpMobageState_None)
			MainActivity.JAVALOG("cannot process getting OpenInviteService");
		else {
	 		eBpMobageState = BpMobageState_OpenInviteService;
			if(m_InviteDataList != null)
				m_InviteDataList = null;
			m_InviteDataList = new JSONArray();
	 		MainActivity.GetInstance().runOnUiThread(new Runnable() {
					public void run() {
	 					MBOpenInviteService();
			    	}
			});
		}
	}
	
	private void MBOpenInviteService(){
		JNI_MOBAGE.nativeBpMobageSystemCallback(BpMobageEvent_Popup_Open,false,null);
		Service.openFriendPicker(1, new Service.OnFriendPickerComplete() {
			@Override
			public void onPicked(ArrayList<String> userIds) {
			}
			@Override
			public void onInviteSent(ArrayList<String> userIds) {
				// Each id is appended as {"uid": id}. Repeated onInviteSent calls keep adding to
				// the same list until dismiss.
				for(String userid: userIds) {
        			JSONObject jFriendId = new JSONObject();
        			try {
        				jFriendId.put("uid", userid);
            			m_InviteDataList.put(jFriendId);
        			} catch (JSONException e) {
        				e.printStackTrace();
        			}
				}
			}
			@Override
			public void onDismiss() {
				eBpMobageState = BpMobageState_None;
				JSONObject SendInviteData = new JSONObject();
    			try {
					SendInviteData.put("data", m_InviteDataList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JNI_MOBAGE.nativeBpMobageFriendsInvited_Get(SendInviteData.toString());
    			m_InviteDataList = null;
			}
		});
	}

	/**
	 * The same gate applies, and the arguments are captured for the UI-thread call.
	 */
	public void shareMessage(String message,String title,String pictureURL){
		if(eBpMobageState != BpMobageState_None)
			MainActivity.JAVALOG("cannot process getting ShareMessage");
		else {
	 		eBpMobageState = BpMobageState_ShareMessage;
			MainActivity.GetInstance().runOnUiThread(new Runnable() {
					public void run() {
						MBShareMessage(message,title,pictureURL);
					}
			});
		}
	}
	
	private void MBShareMessage(String strMessage,String strTitle,String strPictureURL){
		JNI_MOBAGE.nativeBpMobageSystemCallback(BpMobageEvent_Popup_Open,false,null);
		// Sharing goes through the com.mobage.android.social.jp Service class, not the common
		// Service used for the other dialogs.
		com.mobage.android.social.jp.Service.shareMessage(strMessage, strTitle, strPictureURL, new com.mobage.android.social.jp.Service.OnShareMessageComplete() {
			@Override
			public void onDismiss() {
				eBpMobageState = BpMobageState_None;
 				JNI_MOBAGE.nativeBpMobageSystemCallback(BpMobageEvent_Popup_Close,false,null);
			}
		});
	}
	
	/**
	 * The same gate applies, followed by the Popup_Open and Popup_Close pairing around the bank
	 * dialog.
	 */
	public void ShowBankUI(){
		if(eBpMobageState != BpMobageState_None)
			MainActivity.JAVALOG("cannot process getting ShowBankUI");
		else {
	 		eBpMobageState = BpMobageState_ShowBankUI;
			MainActivity.GetInstance().runOnUiThread(new Runnable() {
					public void run() {
						MBShowBankUI();
					}
			});
		}
	}
	
	private void MBShowBankUI(){
		JNI_MOBAGE.nativeBpMobageSystemCallback(BpMobageEvent_Popup_Open,false,null);
		Service.showBankUi(new Service.OnDialogComplete() {
	 		@Override
			public void onDismiss() {
				eBpMobageState = BpMobageState_None;
 				JNI_MOBAGE.nativeBpMobageSystemCallback(BpMobageEvent_Popup_Close,false,null);
			}
		});
	}

	/**
	 * The same gate applies, and the result arrives as a system event.
	 */
	public void MobaCoinBalance_Update(){
		if(eBpMobageState != BpMobageState_None)
			MainActivity.JAVALOG("cannot process getting MobaCoinBalance");
		else {
	 		eBpMobageState = BpMobageState_MobaCoinBalanceUpdate;
			MainActivity.GetInstance().runOnUiThread(new Runnable() {
					public void run() {
						MBMobaCoinBalance_Update();
					}
			});
		}
	}
	
	private void MBMobaCoinBalance_Update(){
		 Account.getBalance(new Account.OnGetBalanceComplete() {
			 @Override
			 public void onSuccess(int mobaCoin) {
	            	eBpMobageState = BpMobageState_None;
    				// The balance travels as a decimal string in the third argument, so 150 coins
    				// arrive as "150".
    				JNI_MOBAGE.nativeBpMobageSystemCallback(BpMobageEvent_BalanceGet_Success,false,Integer.toString(mobaCoin));
	         }
	         @Override
	         public void onError(com.mobage.android.Error error) {
					eBpMobageState = BpMobageState_None;
	            	JNI_MOBAGE.nativeBpMobageSystemCallback(BpMobageEvent_BalanceGet_Fail,false,null);
	         }
		 });
	}
	
	/**
	 * The same gate applies, and the community dialog uses the popup event pairing.
	 */
	public void ShowCommunityUI(){
		if(eBpMobageState != BpMobageState_None)
			MainActivity.JAVALOG("cannot process getting ShowCommunityUI");
		else {
	 		eBpMobageState = BpMobageState_ShowCommunityUI;
			MainActivity.GetInstance().runOnUiThread(new Runnable() {
					public void run() {
						MBShowCommunityUI();
					}
			});
		}
	}
	
	private void MBShowCommunityUI(){
		JNI_MOBAGE.nativeBpMobageSystemCallback(BpMobageEvent_Popup_Open,false,null);
		Service.showCommunityUI(new Service.OnDialogComplete() {
	 		@Override
			public void onDismiss() {
				eBpMobageState = BpMobageState_None;
 				JNI_MOBAGE.nativeBpMobageSystemCallback(BpMobageEvent_Popup_Close,false,null);
			}
		});
	}

	/**
	 * The same gate applies, and it stays closed through both purchase stages until
	 * openTransaction or an earlier failure reopens it.
	 */
	public void PurchaseItem(String itemID,int quanity){
		if(eBpMobageState != BpMobageState_None)
			MainActivity.JAVALOG("cannot process getting PurchaseItem");
		else {
	 		eBpMobageState = BpMobageState_PurchaseItem;
			MainActivity.GetInstance().runOnUiThread(new Runnable() {
					public void run() {
						MBPurchaseItem(itemID,quanity);
					}
			});
		}
	}
	
	/**
	 * Builds a one-item billing list with the given id and quantity. It then creates the
	 * transaction through the SDK dialog and hands a successful one to openTransaction.
	 */
	private void MBPurchaseItem(String itemID,int quanity){
        ItemData itemData = new ItemData();
        itemData.setId(itemID);
        Debit.BillingItem billingItem = new Debit.BillingItem();
        billingItem.setItem(itemData);
        billingItem.setQuantity(quanity);
        ArrayList<Debit.BillingItem> list = new ArrayList<Debit.BillingItem>();
        list.add(billingItem);

        Debit.createTransaction(list, "Purchase", new Debit.OnProcessTransactionWithDialogComplete() {
            @Override
            public void onSuccess(Debit.Transaction transaction) {
                // The gate stays closed here, because openTransaction's callbacks reopen it.
                openTransaction(transaction.getId());
            }
            @Override
            public void onError(com.mobage.android.Error error) {
            	eBpMobageState = BpMobageState_None;
            	JNI_MOBAGE.nativeBpMobageSystemCallback(BpMobageEvent_PurchaseItem_Fail,false,null);
            }
            @Override
            public void onCancel() {
            	eBpMobageState = BpMobageState_None;
            	JNI_MOBAGE.nativeBpMobageSystemCallback(BpMobageEvent_PurchaseItem_Cancel,false,null);
            }
        });		
	}
	
	/**
	 * On success, the transaction id reaches native code before the success event, and only then
	 * is the transaction closed.
	 */
	private void openTransaction(String transactionId) {
        Debit.openTransaction(transactionId, new Debit.OnProcessTransactionComplete() {
            @Override
            public void onSuccess(Debit.Transaction transaction) {
            	eBpMobageState = BpMobageState_None;
            	JNI_MOBAGE.nativeBpMobagePurhcaseResult_Get(transaction.getId());
            	JNI_MOBAGE.nativeBpMobageSystemCallback(BpMobageEvent_PurchaseItem_Success,false,null);
                // The purchase is already reported as a success before closing, and the close
                // result does not reach native code.
                closeTransaction(transaction.getId());
            }
            @Override
            public void onError(com.mobage.android.Error error) {
            	eBpMobageState = BpMobageState_None;
                JNI_MOBAGE.nativeBpMobageSystemCallback(BpMobageEvent_PurchaseItem_Fail,false,null);
            }
        });
    }

    /**
     * Both callbacks are empty, so neither the state nor native code hears how closing went.
     */
    private void closeTransaction(String transactionId) {
        Debit.closeTransaction(transactionId, new Debit.OnProcessTransactionComplete() {
            @Override
            public void onSuccess(Debit.Transaction transaction) {
            }
            @Override
            public void onError(com.mobage.android.Error error) {
            }
        });
    }	
	
	/**
	 * This gate works the same way as RequestLogin's.
	 */
	public void HideSplashScreen() {
 		if(eBpMobageState != BpMobageState_None)
 			MainActivity.JAVALOG("cannot process getting HideSplashScreen");
 		else {
 	 		eBpMobageState = BpMobageState_HideSplashScreen;
 	 		MainActivity.GetInstance().runOnUiThread(new Runnable() {
 					public void run() {
 						MBHideSplashScreen();
 					}
 			});
 		}
	}
	
	private	void MBHideSplashScreen() {
		// The gate reopens immediately, since hiding the splash screen has no completion callback.
		eBpMobageState = BpMobageState_None;
		Mobage.hideSplashScreen();
	}

	/**
	 * The same gate applies, and the credential is captured for the UI-thread call.
	 */
	public void authorizeToken(String temporaryCredential) {
 		if(eBpMobageState != BpMobageState_None)
 			MainActivity.JAVALOG("cannot process getting AuthorizeToken");
 		else {
 		eBpMobageState = BpMobageState_AuthorizeToken;
 		MainActivity.GetInstance().runOnUiThread(new Runnable() {
				public void run() {
					MBAuthorizeToken(temporaryCredential);
				}
		});
 		}
	}
	
	private void MBAuthorizeToken(String temporaryCredential) {
		Auth.authorizeToken(temporaryCredential, new Auth.OnAuthorizeTokenComplete(){
			@Override
            public void onSuccess(String verifier) {
				eBpMobageState = BpMobageState_None;
            	// The verifier reaches native code before the success event. On failure only the
            	// event is sent, with no error detail.
            	JNI_MOBAGE.nativeBpMobageAuthorizeTokenResult_Get(verifier);
    			JNI_MOBAGE.nativeBpMobageSystemCallback(BpMobageEvent_AuthorizeTokenGet_Success,false,null);
            }
			@Override
            public void onError(com.mobage.android.Error error) {
				eBpMobageState = BpMobageState_None;
    			JNI_MOBAGE.nativeBpMobageSystemCallback(BpMobageEvent_AuthorizeTokenGet_Fail,false,null);
            }
		});
	}
	
}
