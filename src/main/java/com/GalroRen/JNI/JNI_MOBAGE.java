/*
 * Gives native code access to BpMobagePlatform. Each private static wrapper fetches the platform
 * singleton and forwards its arguments unchanged on the calling thread. The wrappers cover setup,
 * login and logout, user and friend updates, profile and invite screens, sharing, coin balance,
 * bank and community screens, purchases, splash hiding and token authorization. Six native methods
 * carry results back. User info arrives split into nickname, ID, picture URL and level, while
 * friend lists, invites, purchases and token results each arrive as one string.
 */
package com.GalroRen.JNI;

import com.GalroRen.MobagePlatform.BpMobagePlatform;

public class JNI_MOBAGE {
    private static JNI_MOBAGE m_Instance = null;

    /**
     * Creates the object on first use; the wrappers never touch it since they are all static.
     */
    public static JNI_MOBAGE GetInstance() {

        if (m_Instance == null) {
            m_Instance = new JNI_MOBAGE();
        }
        
        return m_Instance;
    }
    
    
    public static native void nativeBpMobageSystemCallback(int resultCode, boolean status, String errorMessage);
    public static native void nativeBpMobageUserInfo_Get(String nick, String userId, String picURL, int level);
    public static native void nativeBpMobageFriend_Get(String friends);
    public static native void nativeBpMobageFriendsInvited_Get(String inviteServiceFriends);
    public static native void nativeBpMobagePurhcaseResult_Get(String inviteServiceFriends);
    public static native void nativeBpMobageAuthorizeTokenResult_Get(String result);
    
    
    /**
     * CountryID and ServiceMode are plain ints passed straight on; their valid values are defined
     * by BpMobagePlatform.Initialize.
     */
    private static void BpMobage_Initialize(int CountryID ,int ServiceMode, String CUSTOMER_KEY, String CUSTOMER_SECRET,String APP_ID) {
        BpMobagePlatform.GetInstance().Initialize(CountryID, ServiceMode, CUSTOMER_KEY,CUSTOMER_SECRET,APP_ID);
    }

    private static void BpMobage_RequestLogin() {
        BpMobagePlatform.GetInstance().RequestLogin();
    }

    private static void BpMobage_Logout() {
        BpMobagePlatform.GetInstance().Logout();
    }

    private static void BpMobage_UserInfoUpdate() {
        BpMobagePlatform.GetInstance().UserInfo_Update();
    }

    private static void BpMobage_Friends_Update() {
        BpMobagePlatform.GetInstance().Friends_Update();
    }
    
    /**
     * The grade is forwarded as given, with no check here.
     */
    private static void BpMobage_UpgradeUserGrade(int userGrade) {
        BpMobagePlatform.GetInstance().UpgradeUserGrade(userGrade);
    }

    private static void BpMobage_OpenUserProfile(String userId) {
        BpMobagePlatform.GetInstance().OpenUserProfile(userId);
    }

    private static void BpMobage_OpenInviteService() {
        BpMobagePlatform.GetInstance().OpenInviteService();
     }

    private static void BpMobage_ShareMessage(String message, String title, String picURL) {
        BpMobagePlatform.GetInstance().shareMessage(message, title, picURL);
    }
    
    private static void BpMobage_ShowBankUI() {
        BpMobagePlatform.GetInstance().ShowBankUI();
    }
    
    private static void BpMobage_MobaCoinBalance_Update() {
        BpMobagePlatform.GetInstance().MobaCoinBalance_Update();
    }
    
    private static void BpMobage_ShowCommunityUI() {
        BpMobagePlatform.GetInstance().ShowCommunityUI();
    }
    
    /**
     * Price is an int forwarded unchanged alongside the product identifier.
     */
    private static void BpMobage_PurchaseItem(String productIdentifier, int price) {
        BpMobagePlatform.GetInstance().PurchaseItem(productIdentifier, price);
    }
    
    private static void BpMobage_HideSplashScreen() {
        BpMobagePlatform.GetInstance().HideSplashScreen();
    }

    private static void BpMboage_AuthorizeToken(String authUrl) {
        BpMobagePlatform.GetInstance().authorizeToken(authUrl);
    }

}
