/*
 * Bridges Kakao features. Initialization and the account validity check call BpKakao directly,
 * while login, logout, unregistering, token clearing, user and friend info, messages and story
 * posts are posted as Messages to one of two stored Handlers, so they return before the work is
 * done. Each request is told apart only by its numeric what code, and string arguments travel as a
 * String[] in obj whose order the receiving handler must follow. Both handler fields start null
 * and must be set before any posting method runs. Four native callbacks return result indexes,
 * key/value pairs, error codes and open-API results.
 */
package com.GalroRen.JNI;

import android.os.Handler;
import android.os.Message;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.Kakao.BpKakao;

public class JNI_KakaoTalk {
    private static JNI_KakaoTalk m_Instance = null;

    /**
     * Lazily creates one instance; every other member is static.
     */
    public static JNI_KakaoTalk GetInstance() {
        if (m_Instance == null) {
            m_Instance = new JNI_KakaoTalk();
        }
        
        return m_Instance;
    }
    
    /**
     * Target for the codes 2, 4, 5, 7, 8, 9, 10, 13 and 14 posted below.
     */
    private static Handler m_BpKakao_Handler;
    public static void  BpKakao_Handler_Set(Handler hanlder){
        m_BpKakao_Handler = hanlder;
    }
    
    /**
     * Target for the open-API codes 0, 1, 16 and 17.
     */
    private static Handler m_BpKakaoOpenApi_Handler;
    public static void  BpKakaoOpenApi_Handler_Set(Handler hanlder){
        m_BpKakaoOpenApi_Handler = hanlder;
    }
    
    public static native void nativeBpKakaoCallback(int resultIndex, String errorMsg);
    public static native void nativeBpKakaoCallback2(String strKey, String strValue);
    public static native void nativeBpKakaoErrorCallback(int resultIndex, int error_code, String errorMsg);
    public static native void nativeBpKakaoOpenAPICallback(int resultIndex);
    
    private static void BpKakao_Initialize(final String kakaoClientID_,final String kakaoClientSecret_,final String kakaoAuthUrl_,final String accessToken_,final String refreshToken_) {        
        // Initialize is queued onto the UI thread, so this returns before BpKakao is set up; the
        // arguments are final so the Runnable can capture them.
        MainActivity.GetInstance().runOnUiThread(new Runnable() {
            public void run() {        
                BpKakao.GetInstance().Initialize(kakaoClientID_, kakaoClientSecret_, kakaoAuthUrl_,accessToken_,refreshToken_);      
            }
        });    
    }
    
    private static boolean BpKakao_Account_IsValid() {
        // Runs synchronously on the caller's thread, unlike the queued requests, and returns
        // BpKakao's answer directly.
        return BpKakao.GetInstance().Account_IsValid();
    }
    
    private static void BpKakao_Account_LogIn() {
        // Code 2 with no arguments; the handler decides what login flow follows.
        Message msg = m_BpKakao_Handler.obtainMessage(2);
        m_BpKakao_Handler.sendMessage(msg);
    }
    
    private static void BpKakao_Account_LogIn_AsGuest() {
       
    }
    
    private static void BpKakao_Account_LogOut() {
        Message msg = m_BpKakao_Handler.obtainMessage(4);
        m_BpKakao_Handler.sendMessage(msg);
    }

    private static void BpKakao_Account_Unregister() {
        Message msg = m_BpKakao_Handler.obtainMessage(5);
        m_BpKakao_Handler.sendMessage(msg);
    }
    
    private static void BpKakao_Account_OldGuestID() {
        
    }
    
    private static void BpKakao_Account_ClearToken() {
        Message msg = m_BpKakao_Handler.obtainMessage(7);
        m_BpKakao_Handler.sendMessage(msg);
    }  
    
    private static void BpKakao_Account_GetUserInfo() {
        MainActivity.JAVALOG("BpKakao_Account_GetUserInfo - BpKakao_Account_GetUserInfo Natives");
        
        Message msg = m_BpKakao_Handler.obtainMessage(8);
        m_BpKakao_Handler.sendMessage(msg);
    }
    
    private static void BpKakao_Friend_GetInfo() {  
        Message msg = m_BpKakao_Handler.obtainMessage(9);
        m_BpKakao_Handler.sendMessage(msg);
    }
    
    private static void BpKakao_Message_SendLinkImage(String ReceiveID, String kakaoType, String additional, String templateID, String iconName,String iconPath, String urlScheme) {
        // Seven strings are packed as given, without String.valueOf, so a null argument stays null
        // in the array sent under code 14.
        String[] tempValue ={ReceiveID,kakaoType,additional,templateID,iconName,iconPath,urlScheme};
        
        Message msg = m_BpKakao_Handler.obtainMessage(14,tempValue);
        m_BpKakao_Handler.sendMessage(msg);

    }
    
    private static void BpKakao_Message_Send(String ReceiveID, String kakaoType, String additional) {
        // String.valueOf turns a null into the text "null", so for example ("42", null, "x") is
        // sent as {"42", "null", "x"} under code 10.
        String[] tempValue ={String.valueOf(ReceiveID),String.valueOf(kakaoType),String.valueOf(additional)};
        Message msg = m_BpKakao_Handler.obtainMessage(10,tempValue);
        m_BpKakao_Handler.sendMessage(msg);
    }

    private static void BpKakao_UserInfo_Set() {
    }
    
    private static void BpKakao_FrendInfo_Set() {
    }
    private static void BpKakao_PostStory(String appID, String templateID, String ImagePath, String content) {
        // Four strings in the order app ID, template ID, image path, content, sent under code 13.
        String[] tempValue ={String.valueOf(appID),String.valueOf(templateID),String.valueOf(ImagePath),String.valueOf(content)};
        Message msg = m_BpKakao_Handler.obtainMessage(13,tempValue);
        m_BpKakao_Handler.sendMessage(msg);
    }
    /////////////////////////////////////BpKaKaoOpenAPI///////////////////////////////////////////////
    private static void BpKaKaoOpenApi_TalkToURLSpend(String link, String msg, String urlScheme) {
        String[] tempValue ={String.valueOf(link),String.valueOf(msg),String.valueOf(urlScheme)};
        // Goes to the open-API handler, not m_BpKakao_Handler, so code 0 here is separate from the
        // first handler's codes.
        Message kakaoOpenApiMsg = m_BpKakaoOpenApi_Handler.obtainMessage(0,tempValue);
        m_BpKakaoOpenApi_Handler.sendMessage(kakaoOpenApiMsg);
    }

    private static void BpKaKaoOpenApi_TalkToDataSpend(String link, String msg, String urlScheme) {
        String[] tempValue ={String.valueOf(link),String.valueOf(msg),String.valueOf(urlScheme)};
        Message kakaoOpenApiMsg = m_BpKakaoOpenApi_Handler.obtainMessage(1,tempValue); 
        m_BpKakaoOpenApi_Handler.sendMessage(kakaoOpenApiMsg);
    }

    private static void BpKaKaoOpenApi_StoryToURLSpend(String link,String msg,String imgSrc,String urlScheme,String bundleID) {
        // Five strings, with bundleID last, sent under code 16.
        String[] tempValue ={String.valueOf(link),String.valueOf(msg),String.valueOf(imgSrc),String.valueOf(urlScheme),String.valueOf(bundleID)};
        Message kakaoOpenApiMsg = m_BpKakaoOpenApi_Handler.obtainMessage(16,tempValue);
        m_BpKakaoOpenApi_Handler.sendMessage(kakaoOpenApiMsg);
    }
    
    private static void BpKaKaoOpenApi_StroyToDataSpend() {
        // Code 17 carries no payload.
        Message msg = m_BpKakaoOpenApi_Handler.obtainMessage(17);
        m_BpKakaoOpenApi_Handler.sendMessage(msg);
    }
}
