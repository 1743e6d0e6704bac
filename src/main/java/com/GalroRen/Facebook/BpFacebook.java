/*
 * Connects native game code to the Facebook Android SDK's Session API through one lazily created
 * instance. Native calls for login, logout, user info, feed posts, app requests and friend-list
 * paging are moved onto the UI thread. Results go back through JNI_ZalvovanS callbacks as event
 * codes or JSON strings. Most operations are gated by FacebookState: the caller checks for None,
 * sets a specific state before posting work, and every completion path sets it back to None.
 * Initialize must run first, because the login, logout, pause and posting paths read
 * Session.getActiveSession() without a null check.
 */
package com.GalroRen.Facebook;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.JNI_ZalvovanS;
import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.android.Facebook;
import com.facebook.model.GraphObject;
import com.facebook.widget.WebDialog;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BpFacebook {
	/**
	 * Records which single operation is in flight; the gate checks only for None, so the other
	 * values just label the busy state, and both request methods share Request.
	 */
	public static final int FacebookState_None = 0;
	public static final int FacebookState_MyInfo_Get = 1;
	public static final int FacebookState_Friends_Get = 2;
	public static final int FacebookState_PostToMe = 3;
	public static final int FacebookState_Request = 4;
	public static final int FacebookState_PostToFriend = 5;
	public static final int FacebookState_PostToMeWithMessage = 6;
	public static final int FacebookState_PostToFriendWithMessage = 7;
	
	
	/**
	 * Event codes passed unchanged as the first argument of nativeBpFacebookSystemCallback, so
	 * renumbering them changes what native code receives.
	 */
	public static final int BpFacebookEvent_Fail = 0;
	public static final int BpFacebookEvent_Login_Success = 1;
	public static final int BpFacebookEvent_Login_Fail = 2;
	public static final int BpFacebookEvent_Logout_Success = 3;
	public static final int BpFacebookEvent_Logout_Fail = 4;
	public static final int BpFacebookEvent_UserInfoGet_Success = 5;
	public static final int BpFacebookEvent_UserInfoGet_Fail = 6;
	public static final int BpFacebookEvent_FriendsUpdate_Success = 7;
	public static final int BpFacebookEvent_FriendsUpdate_Failed = 8;
	public static final int BpFacebookEvent_Post_Success = 9;
	public static final int BpFacebookEvent_Post_Fail = 10;
	public static final int BpFacebookEvent_Request_Success = 11;
	public static final int BpFacebookEvent_Request_Fail = 12;
	
	public static final int e_BpFacebook_LogIn 				= 1;
	public static final int e_BpFacebook_PostWall 			= 2;
	public static final int e_BpFacebook_LogOut 			= 3;
	public static final int e_BpFacebook_isLogin 			= 4;
	public static final int e_BpFacebook_startInit 			= 5;
	public static final int e_BpFacebook_PostTailSet 		= 6;
	public static final int e_BpFacebook_PostWallNoParam 	= 7;
	public static final int e_BpFacebook_Request_Message_Set= 8;
	public static final int e_BpFacebook_Request_Friend 	= 9;
	public static final int e_BpFacebook_Request_Friends	=10;
	public static final int e_BpFaceBook_LastRequestFriendNumber_Get = 11;
	public static final int e_BpFaceBook_Request_SelectedUser= 12;
	public static final int e_BpFacebook_Friends_Update		=13;
	public static final int e_BpFaceBook_UserInfo_Update	=14;
	public static final int e_BpFacebook_PostWallToFriend	=15;
	public static final int e_BpFacebook_PostWallWithMessage=16;
	public static final int e_BpFacebook_PostWallToFriendWithMessage=17;
	
	
	/**
	 * Used by CanLoadNext: a friend page shorter than this ends paging, while the query itself
	 * asks for up to 1000 rows per page.
	 */
	private static final int Friend_Limit = 900;
	private static final int RequestFriend_Limit = 1000;
	
	
	/**
	 * Created on the first getInstance call and kept for the process lifetime.
	 */
	private static BpFacebook m_BpFacebook = null;
	
	/**
	 * Set true by Initialize and never cleared in this class.
	 */
	private boolean m_IsInit;
	
	Session.StatusCallback call;
	
	
	/**
	 * Number of recipients from the most recent request dialog; it is set to 0 at the start of
	 * every request and by Initialize, so a canceled or failed dialog leaves 0.
	 */
	public int lastRequestNumber;
	public Facebook mFacebook;
	public String param0 = "";
    public String param1 = "";
    public String param2 = "";
    public String param3 = "";
    public String param4 = "";
    public boolean IsAuth = false;
    public boolean IsDialogState = false;
    public String m_appIDByFacebook = "";
    
    public String USER_ID = null;
    public String USER_NAME = null;
    public String USER_PICURL = null;
    /**
     * Paging cursor for the friend query: the uid of the last row of the previous page, reset to 0
     * by Friends_Update so a new listing starts from the smallest uid.
     */
    private long FriendLastID = 0L;
    /**
     * Set to a busy value before work is posted to the UI thread, so a second call made before the
     * posted work runs is already rejected.
     */
    private int FacebookState = FacebookState_None;
    
    ProgressDialog dialog;
    
    /**
     * Registered with restoreSession, with both login paths and again in onResume, so every
     * session transition is sent to onSessionStateChange.
     */
    private Session.StatusCallback statusCallback = new SessionStatusCallback();
    
    public boolean IsInit(){
    	return m_IsInit;
    }
    
    /**
     * Lazily creates the shared instance; every method works on this one object, so state such as
     * FacebookState is shared by all callers.
     */
    public static BpFacebook getInstance()
	{
		if( m_BpFacebook == null )
		{
			m_BpFacebook = new BpFacebook();
		}
		return m_BpFacebook;
	}
    
    
	/**
	 * Maps session transitions to native events: OPENED gives Login_Success, CLOSED_LOGIN_FAILED
	 * gives Login_Fail and CLOSED gives Logout_Success. CLOSED falls into default, which only
	 * breaks, so nothing extra happens. Other states, such as a loaded cached token, send nothing.
	 */
	private void onSessionStateChange(Session session, SessionState state, Exception exception)
	{
		switch (state) {
		case OPENED:
			JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Login_Success, true);
			break;
		case CLOSED_LOGIN_FAILED:
			JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Login_Fail, true);
			break;
		case CLOSED:
			JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Logout_Success, true);
		default:
			break;
		}
	}
	
	
	
	/**
	 * Thin adapter so the SDK callback can reach the private handler of the enclosing instance.
	 */
	private class SessionStatusCallback implements Session.StatusCallback{
		public void call(Session session, SessionState state, Exception exception) 
		{
			onSessionStateChange(session, state, exception);
		}
	}
	
	
	

	public int getBpFacebookEvent_Login_Success(){
		return BpFacebookEvent_Login_Success;
	}
	
	public int LastRequestFriendNumber_Get(){
		return lastRequestNumber;
	}
	
	/**
	 * Makes sure an active Session exists: it keeps the current one, otherwise restores a cached
	 * one with statusCallback attached, otherwise creates a fresh one. The session is not opened
	 * here; LogIn or onResume does that.
	 */
	public void Initialize(){
    	m_IsInit = true;
    	lastRequestNumber = 0;
    	
    	FacebookState = FacebookState_None;
    	
    	Session session = Session.getActiveSession();
		if (session == null) 
		{
			session = Session.restoreSession(MainActivity.GetInstance(), null,statusCallback, null);
			if (session == null) 
			{
				// A new Session has no callback attached; statusCallback is attached later by
				// LogIn's open request or by onResume.
				session = new Session(MainActivity.GetInstance());
			}
			Session.setActiveSession(session);
		}
		
		MainActivity.JAVALOG("Init End");
    }
    
	
	/**
     * requestUserData : facebook에게 유저의 정보를 request한다.
     * */
	public void requestUserData()
	{
		
		// A busy call fails at once with true as the second argument, while failures inside the
		// request use false.
		if(FacebookState != FacebookState_None){
			MainActivity.JAVALOG("Facebook.java connot process getting MyInfo");
			JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_UserInfoGet_Fail, true);
		}else{
			FacebookState = FacebookState_MyInfo_Get;
			MainActivity.GetInstance().runOnUiThread(new Runnable() {
				public void run() {
					FBrequestUserData();
				  }
			});
		}
	}
	
	
	/**
	 * Runs an FQL query for the current user and forwards uid, name and pic_square of the first
	 * data row to native code. The success path sends no UserInfoGet_Success event, only
	 * nativeBpFacebookUserInfoGet. Every branch of the callback sets FacebookState back to None.
	 */
	private void FBrequestUserData(){
		final String fqlQuery = "SELECT uid, name, pic_square FROM user WHERE uid = me()";
		Bundle params = new Bundle();
		params.putString("q", fqlQuery);
		Request request = new Request(Session.getActiveSession(), "/fql", params, HttpMethod.GET, new Request.Callback(){
			public void onCompleted(Response response) {
				if(response.getError() == null)
				{
					GraphObject go = response.getGraphObject();
					JSONObject innerJSONObject = go.getInnerJSONObject();
					
					try 
					{
						JSONObject jsonObj = innerJSONObject.getJSONArray("data").getJSONObject(0);
						String userID = jsonObj.getString("uid");
						String userName = jsonObj.getString("name");
						String userPicURL = jsonObj.getString("pic_square");
						
						MainActivity.JAVALOG("Facebook MyInfo ID : "+userID+" Name : "+userName+" PICURL : "+userPicURL);
						
						JNI_ZalvovanS.nativeBpFacebookUserInfoGet(userID, userName, userPicURL);
						FacebookState = FacebookState_None;
					} 
					catch (JSONException e) 
					{
						// A reply without the user's row fails like any other.
						e.printStackTrace();
						JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_UserInfoGet_Fail, false);
						FacebookState = FacebookState_None;
					}
				}
				else
				{
					MainActivity.JAVALOG("Facebook UserData Fail");
					MainActivity.JAVALOG(response.getError().toString());
					
					JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_UserInfoGet_Fail, false);
					FacebookState = FacebookState_None;
				}
			}
		});
		Request.executeBatchAsync(request);
	}
	
	
	/**
     * Login : 페이스북 로그인 작업을 시작한다.
     * 페이스북의 권한정보를 요청한다.
     * UI 스레드에서 비동기로 처리되기 때문에 request를 보낸 후 바로 결과가 나타나지 않는다.
     * */
	public void LogIn()
	{
		// FacebookState is set to None without a busy check, so a login clears the guard of any
		// operation still pending.
		MainActivity.JAVALOG("Log In Start");
		FacebookState = FacebookState_None;
		MainActivity.GetInstance().runOnUiThread(new Runnable() {
@Override
public void run() {
FBLogin();
  }
});
		MainActivity.JAVALOG("LogIn End");
	}
	
	/**
	 * A session holding a cached token (CREATED_TOKEN_LOADED) is opened in place with
	 * statusCallback; any other session is replaced by openActiveSession, which may show the login
	 * UI. Calling getState needs a non-null active session, which Initialize provides.
	 */
	public void FBLogin(){
		Session session = Session.getActiveSession();
		if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) 
		{
			session.openForRead(new Session.OpenRequest(MainActivity.GetInstance()).setCallback(statusCallback));
		} 
		else 
		{
			Session.openActiveSession(MainActivity.GetInstance(), true, statusCallback);
		}
	}
	
	
	/**
	 * Detaches statusCallback so transitions while paused are not sent to native code; it needs a
	 * non-null active session.
	 */
	public void onPause() 
	{
		if (statusCallback != null) 
		{
			Session session = Session.getActiveSession();
			session.removeCallback(statusCallback);
			
		}
	}
	
	
	/**
	 * Reattaches statusCallback and, if a cached token is loaded, opens that session; no callback
	 * is passed to openForRead because the one just added receives the transitions.
	 */
	public void onResume() 
	{
		Session session = Session.getActiveSession();
		if (session != null) 
		{
			session.addCallback(statusCallback);
		}
		
		if (session != null && SessionState.CREATED_TOKEN_LOADED.equals(session.getState())) 
		{
			session.openForRead(null);
		}
	}
	
	
	/**
	 * Looks up the string resource facebook_app_id by name; getIdentifier returns 0 when it is
	 * absent, and then nothing is published.
	 */
	public static void publishInstall()
	{
		int resID = MainActivity.GetInstance().getResources().getIdentifier(
				"facebook_app_id", "string",
				MainActivity.GetInstance().getPackageName());
		if (resID != 0) 
		{
			String appID = MainActivity.GetInstance().getString(resID);
			Settings.publishInstallAsync(MainActivity.GetInstance(),
					appID);
		}
	}
	
	
	public void onDestory() 
	{
		
	}
	
	
	/**
	 * Only results carrying this request code are forwarded to the active session, so the SDK
	 * login flow can finish; all other activity results are ignored here.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		final int FaceBookRequest = 0xFACE;
		if(FaceBookRequest == requestCode)
		{
			Session session = Session.getActiveSession();
			if (session != null) 
			{
				session.onActivityResult(MainActivity.GetInstance(), requestCode,resultCode, data);
			}
		}
	}

	
	/**
	 * Has no busy check and returns before the logout runs on the UI thread.
	 */
	public void LogOut()
	{
		MainActivity.JAVALOG("LogOut Start");
		MainActivity.GetInstance().runOnUiThread(new Runnable() {
@Override
public void run() {
FBLogOut();
  }
});
	
		MainActivity.JAVALOG("LogOut End");
	}
	
	/**
	 * Clears the guard, then closes the session and clears its token information; when the session
	 * reports CLOSED, onSessionStateChange sends Logout_Success.
	 */
	public void FBLogOut(){
		FacebookState = FacebookState_None;
		Session session = Session.getActiveSession();
		session.closeAndClearTokenInformation();
	}
	

	/**
	 * PostWall : 유저의 개인 담벼락에 글을 게시한다.
	 * 인자 : 없음.
	 */
	public void PostWall() {
		// Same gate as the other post methods: a busy call sends Post_Fail with true and does not
		// open a dialog.
		if(FacebookState != FacebookState_None){
			MainActivity.JAVALOG("Facebook.java cannot process posting wall");
			JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Post_Fail, true);
		}else{
			FacebookState = FacebookState_PostToMe;
			MainActivity.GetInstance().runOnUiThread(new Runnable() {
@Override
public void run() {
FBPostWall();
  }
});
		}
	}

	/**
	 * Opens an empty feed dialog for the user's own wall. An error, or a result without post_id,
	 * sends Post_Fail; a post_id sends Post_Success. If the session is not open, or building or
	 * showing the dialog throws, the state is reset to None but no event is sent to native code.
	 */
	private void FBPostWall(){
		if(Session.getActiveSession().isOpened()) {
			try{
			Bundle params = new Bundle();

			WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(MainActivity.GetInstance(), Session.getActiveSession(), params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {
				public void onComplete(Bundle values, FacebookException error) { 
					if (error != null)
					{
						FacebookState = FacebookState_None;
						JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Post_Fail, false);
					}
					else {
						final String postId = values.getString("post_id");
						if (postId != null) {
								JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Post_Success, true);
								FacebookState = FacebookState_None;
						} else {
								FacebookState = FacebookState_None;
								JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Post_Fail, false);
							}
						}
					} 
				}).build();
			feedDialog.show();
			}catch(Exception e){
				e.printStackTrace();
				FacebookState = FacebookState_None;
			}
		}else{
			FacebookState = FacebookState_None;
		}
	}

	
	/**
	 * PostWallToFriend : 유저의 친구 담벼락에 글을 게시한다.
	 * 인자 : FriendID - 포스팅을 할 친구의 UID를 string의 형태로 넘겨준다.
	 */
	public void PostWallToFriend(final String friendID) {
		if(FacebookState != FacebookState_None){
			MainActivity.JAVALOG("Facebook.java cannot process posting wall");
			JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Post_Fail, true);
		}else{
			FacebookState = FacebookState_PostToFriend;
			MainActivity.GetInstance().runOnUiThread(new Runnable() {
@Override
public void run() {
FBPostWallToFriend(friendID);
  }
});
		}
	}

	
	
	/**
	 * Same flow as FBPostWall, except the to parameter sends the feed dialog to the given friend's
	 * wall.
	 */
	private void FBPostWallToFriend(String friendID){
		if(Session.getActiveSession().isOpened()) {
			try{
			Bundle params = new Bundle();
			
			params.putString("to", friendID);

			WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(MainActivity.GetInstance(), Session.getActiveSession(), params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {
				public void onComplete(Bundle values, FacebookException error) { 
					if (error != null)
					{
						FacebookState = FacebookState_None;
						JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Post_Fail, false);
					}
					else {
						final String postId = values.getString("post_id");
						if (postId != null) {
								JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Post_Success, true);
								FacebookState = FacebookState_None;
						} else {
								FacebookState = FacebookState_None;
								JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Post_Fail, false);
							}
						}
					} 
				}).build();
			feedDialog.show();
			}catch(Exception e){
				e.printStackTrace();
				FacebookState = FacebookState_None;
			}
		}else{
			FacebookState = FacebookState_None;
		}
		
	}
	
	
	/**
	 * The five values become the feed fields name, caption, description, picture and link, in that
	 * order, inside FBPostWallWithMessage.
	 */
	public void PostWallWithMessage(final String linkName, final String Caption, final String Description, final String ImageLink, final String LinkURL) {
		if(FacebookState != FacebookState_None){
			MainActivity.JAVALOG("Facebook.java cannot process posting wall");
			JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Post_Fail, true);
		}else{
			FacebookState = FacebookState_PostToMeWithMessage;
			MainActivity.GetInstance().runOnUiThread(new Runnable() {
@Override
public void run() {
FBPostWallWithMessage(linkName, Caption, Description, ImageLink, LinkURL);
  }
});
		}
	}
	
	/**
	 * Same completion handling as FBPostWall; the fields are passed to the dialog as given.
	 */
	private void FBPostWallWithMessage(String linkName, String Caption, String Description, String ImageLink, String LinkURL){
		if(Session.getActiveSession().isOpened()) {
			try{
			Bundle params = new Bundle();
			params.putString("name", linkName);
			params.putString("caption", Caption);
			params.putString("description", Description);
			params.putString("picture", ImageLink);
			params.putString("link", LinkURL);

			WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(MainActivity.GetInstance(), Session.getActiveSession(), params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {
				public void onComplete(Bundle values, FacebookException error) { 
					if (error != null)
					{
						JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Post_Fail, false);
						FacebookState = FacebookState_None;
					}
					else {
						final String postId = values.getString("post_id");
						if (postId != null) {
								JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Post_Success, true);
								FacebookState = FacebookState_None;
						} else {
								FacebookState = FacebookState_None;
								JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Post_Fail, false);
							}
						}
					} 
				}).build();
			feedDialog.show();
			}catch(Exception e){
				e.printStackTrace();
				FacebookState = FacebookState_None;
			}
		}else{
			FacebookState = FacebookState_None;
		}
	}
	
	
	/**
	 * The friend id comes last in the arguments, but it becomes the to field of the dialog, as in
	 * FBPostWallToFriend.
	 */
	public void PostWallToFriendWithMessage(final String linkName, final String Caption, final String Description, final String ImageLink, final String LinkURL, final String FriendID) {
		if(FacebookState != FacebookState_None){
			MainActivity.JAVALOG("Facebook.java cannot process posting wall");
			JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Post_Fail, true);
		}else{
			FacebookState = FacebookState_PostToFriendWithMessage;
			MainActivity.GetInstance().runOnUiThread(new Runnable() {
@Override
public void run() {
FBPostWallToFriendWithMessage(linkName, Caption, Description, ImageLink, LinkURL, FriendID);
  }
});
		}
	}
	
	/**
	 * Combines the message fields of FBPostWallWithMessage with the to target; its outcomes,
	 * including the silent reset when the session is closed, match the other posts.
	 */
	private void FBPostWallToFriendWithMessage(String linkName, String Caption, String Description, String ImageLink, String LinkURL, String FriendID){
		
		if(Session.getActiveSession().isOpened()) {
			try{
			Bundle params = new Bundle();
			params.putString("name", linkName);
			params.putString("caption", Caption);
			params.putString("description", Description);
			params.putString("picture", ImageLink);
			params.putString("link", LinkURL);
			params.putString("to", FriendID);
			
			WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(MainActivity.GetInstance(), Session.getActiveSession(), params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {
				public void onComplete(Bundle values, FacebookException error) { 
					if (error != null)
					{
						JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Post_Fail, false);
						FacebookState = FacebookState_None;
					}
					else {
						final String postId = values.getString("post_id");
						if (postId != null) {
								JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Post_Success, true);
								FacebookState = FacebookState_None;
						} else {
								FacebookState = FacebookState_None;
								JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Post_Fail, false);
							}
						}
					} 
				}).build();
			feedDialog.show();
			}catch(Exception e){
				e.printStackTrace();
				FacebookState = FacebookState_None;
			}
		}else{
			FacebookState = FacebookState_None;
		}
		
	}
	
	/**
	 * isLogin : 로그인 상태 여부를 파악한다.
	 * 결과값을 리턴.
	 */
	public boolean isLogin()
	{
		boolean bRes = false;
		Session session = Session.getActiveSession();
		if (session != null) 
		{
			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) 
			{
				bRes = true;
			} 
			else if (session.isOpened()) 
			{
				bRes = true;
			} 
		} 
		return bRes;
	}
	

	/**
	 * Static defaults read by both request methods when they build their parameters;
	 * Request_Msg_Set replaces them for all later requests.
	 */
	static String TempMsg = "Hi";
	static String TempTitle = "HI";
	/**
	 * Request_Msg_Set : Request에 사용될 메시지와 제목을 세팅하는 함수.
	 * 실제 request를 보내기 전에 이함수를 실행하여 메시지를 세팅해두면 이후로는
	 * request를 보낼때 이 값을 자동으로 사용하게 된다.
	 * 인자 : title - 제목
	 * 		 Message - 메시지 내용
	 */
	public void Request_Msg_Set(String title, String Message){
		TempMsg = Message;
		TempTitle = title;
	}

	
	/**
	 * Request_ToFriend: 친구에게 request를 보낸다.(다이얼로그 방식을 사용한다.)
	 * request를 요청한 친구의 숫자를 제공한다. - LastRequestFriendNumber_Get()
	 * 인자 : friendID - request를 받을 친구의 UID.
	 */
	public void Request_ToFriend(final String friendID) 
	{
		// The Bundle is built on the calling thread, so it uses the message and title set at call
		// time; to targets one friend.
		if(FacebookState != FacebookState_None){
			MainActivity.JAVALOG("Facebook.java cannot process Request_ToFriend");
			JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Request_Fail, true);
		}else{
			FacebookState = FacebookState_Request;
			
			final Bundle postParams = new Bundle();
			postParams.putString("message", TempMsg);
			postParams.putString("title", TempTitle);
			postParams.putString("to", friendID);
			
			MainActivity.GetInstance().runOnUiThread(new Runnable() {
@Override
public void run() {
FBRequest_ToFriends(postParams);
  }
});
			
		}
	}

	
	
	/**
	 * Request_ToFriends: 추천 친구 목록을 넣어 request를 보낸다.(다이얼로그 방식을 사용한다.)
	 * request를 요청한 친구의 숫자를 제공한다. - LastRequestFriendNumber_Get()
	 * 인자 : friendID - 추천할 친구 UID 목록.
	 */
	public void Request_ToFriends(final String friendID){
		// The given string is passed unchanged as suggestions, so the caller must supply it in the
		// form the dialog accepts.
		if(FacebookState != FacebookState_None){
			MainActivity.JAVALOG("Facebook.java cannot process Request_ToFriends");
			JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Request_Fail, true);
		}else{
			FacebookState = FacebookState_Request;
			
			final Bundle postParams = new Bundle();
			postParams.putString("message", TempMsg);
			postParams.putString("title", TempTitle);
			postParams.putString("suggestions", friendID);
			
			MainActivity.GetInstance().runOnUiThread(new Runnable() {
@Override
public void run() {
FBRequest_ToFriends(postParams);
  }
});
			
		}
	}
	
	/**
	 * Shared by both request methods: the dialog result decides between Request_Success and
	 * Request_Fail. Building or showing the dialog can throw, and that is also reported as
	 * Request_Fail.
	 */
	private void FBRequest_ToFriends(Bundle postParams){
		
		lastRequestNumber = 0;
		
		// The dialog can't be built on a session that is not open; the request then fails.
		try{
		WebDialog requestDialog = (
								new WebDialog.RequestsDialogBuilder(MainActivity.GetInstance(),
						            Session.getActiveSession(),
						            postParams)).setOnCompleteListener(new WebDialog.OnCompleteListener(){
						            	
						            	@Override
										public void onComplete(Bundle values, FacebookException error) 
						            	{
						            		if (error != null) 
								            {
						            			JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Request_Fail, false);
						            			error.printStackTrace();
						            			FacebookState = FacebookState_None;
								            } 
						            		else 
						            		{
								                // A missing request id means the dialog closed
								                // without sending, so it counts as a failure.
								                final String requestId = values.getString("request");
								                if (requestId != null) 
								                {
								                	Set<String> keys = values.keySet();  
													
								                	// Every key except request is counted as a
								                	// recipient: a result with 3 keys gives
								                	// lastRequestNumber 2. LastRequestFriendNumber_Get
								                	// reads this value after the success event.
								                	int count = keys.size();
								                	if(count > 0)
								                		lastRequestNumber = (count-1);
								                	
								                	JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Request_Success, false);
								                	FacebookState = FacebookState_None;
								                } 
								                else 
								                {
								                	JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Request_Fail, false);
								                	FacebookState = FacebookState_None;
								                }
								            }
						            	}
						            }).build();
						    requestDialog.show();
		}catch(Exception e){
			e.printStackTrace();
			JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_Request_Fail, false);
			FacebookState = FacebookState_None;
		}
	}

	/**
	 * m_FriendListArray : 친구정보를 가져와 리스트형태를 만든다.
	 * */
	private JSONArray m_FriendListArray = null;
	
	/**
	 * A busy call only logs and sends nothing to native code. Otherwise it resets the page list
	 * and the cursor and fetches the first page; FBFriends_Update itself posts to the UI thread.
	 */
	public void Friends_Update() 
	{
		if(FacebookState != FacebookState_None)
		{
			MainActivity.JAVALOG("Cannot process getting Friends_Update");
		}
		else 
		{
			FacebookState = FacebookState_Friends_Get;
			
			if(m_FriendListArray != null)
			{
				m_FriendListArray = null;
			}
			
			m_FriendListArray = new JSONArray();
			
			FriendLastID = 0;
			FBFriends_Update();
		}
	}
	
	/**
	 * Fetches one page of friends and either calls itself for the next page or sends all pages to
	 * native code as one JSON string. If the session is not open, the state is reset without any
	 * event.
	 */
	private void FBFriends_Update() 
	{
		MainActivity.GetInstance().runOnUiThread(new Runnable() {
@Override
public void run() {
Session session = Session.getActiveSession();
				
				if (!session.isOpened()) 
				{
					MainActivity.JAVALOG("Facebook.java cannot process getting Friends_Update");
					FacebookState = FacebookState_None;
				} 
				else 
				{
					// Keyset paging: rows are friends whose uid2 exceeds the cursor, ordered by
					// uid2, so each page starts after the last uid of the page before.
					final String fqlQuery = "SELECT name, uid, pic_square, is_app_user FROM user WHERE uid IN ( SELECT uid2 FROM friend WHERE uid1 = me() and uid2 > "+FriendLastID+" ORDER BY uid2 limit 1000)";
					MainActivity.JAVALOG(fqlQuery);
					Bundle params = new Bundle();
					params.putString("q", fqlQuery);
					Request request = new Request(session, "/fql", params,
							HttpMethod.GET, new Request.Callback() {
								
								// Each page gets a new callback object, so this starts at 0. An
								// empty page or a JSON error leaves it at 0, which CanLoadNext
								// treats as the end.
								int m_FriendsCount;
								
								public void onCompleted(Response response) 
								{
									if (response.getError() == null) 
									{
										GraphObject go = response.getGraphObject();
										JSONObject innerJSONObject = go.getInnerJSONObject();

										try 
										{
											JSONArray tempArray = innerJSONObject.getJSONArray("data");
											if(tempArray.length() > 0) {
												JSONObject tempObj = tempArray.getJSONObject(tempArray.length()-1);
											
												FriendLastID = tempObj.getLong("uid");
												m_FriendsCount = tempArray.length();
											
												MainActivity.JAVALOG("Facebook FriendsUpdate FriendLastID : "+ FriendLastID);
												MainActivity.JAVALOG("Facebook FriendsUpdate Count : "+ m_FriendsCount);
												
											}
											// The page is appended even when it is empty, so the
											// last element sent can be an empty array.
											m_FriendListArray.put(tempArray);
										} 
										catch (JSONException e) 
										{
											e.printStackTrace();
										}
										
										
										// True means the page was short and paging stops. Example:
										// pages of 1000, 1000 and 350 rows need three requests,
										// and 350 < 900 ends the run; a page of 950 rows would
										// request another page.
										if(CanLoadNext(m_FriendsCount))
										{
											FacebookState = FacebookState_None;
											// The accumulator is set to null after sending; the
											// next Friends_Update creates a new one.
											JNI_ZalvovanS.nativeFacebookFriend_Get(m_FriendListArray.toString());
											m_FriendListArray = null;
										}
										else
										{
											// The state stays Friends_Get while the next page is
											// requested, so no other operation starts on the list
											// being built; FBFriends_Update itself never checks it.
											FacebookState = FacebookState_Friends_Get;
											FBFriends_Update();
										}
									} 
									else 
									{
										// A failed page ends paging; pages already fetched stay in
										// m_FriendListArray until the next Friends_Update replaces
										// them.
										FacebookState = FacebookState_None;
										JNI_ZalvovanS.nativeBpFacebookSystemCallback(BpFacebookEvent_FriendsUpdate_Failed, false);
									}
								}
							});
					Request.executeBatchAsync(request);
				}
  }
});
	}
	
	/**
	 * Returns true when fewer than Friend_Limit rows came back, which the caller treats as the
	 * last page.
	 */
	private boolean CanLoadNext(int currentCount)
	{
		return currentCount < Friend_Limit;
	}
	
}
