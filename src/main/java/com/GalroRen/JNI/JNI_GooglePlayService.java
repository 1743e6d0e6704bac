/*
 * Wraps calls on the BpGooglePlayService singleton for login, logout, the achievement and
 * leaderboard screens, unlocking or incrementing achievements, score submission and info requests.
 * Each call runs on the caller's thread and passes its arguments unchanged. The single declared
 * native callback carries a result code, a status flag and an error message.
 */
package com.GalroRen.JNI;

import com.GalroRen.GooglePlayService.BpGooglePlayService;

public class JNI_GooglePlayService {
    
    public static native void nativeBpGooglePlayServiceSystemCallback(int resultCode, boolean status, String errorMessage);

    private static void BpGooglePlayService_RequestLogin() {
        BpGooglePlayService.GetInstance().Request_Login();
    }
    
    private static void BpGooglePlayService_Logout() {
       BpGooglePlayService.GetInstance().Request_Logout(); 
    }
    
    private static void BpGooglePlayService_Request_onShowAchievements() {
        BpGooglePlayService.GetInstance().Request_onShowAchievements(); 
    }
    
    private static void BpGooglePlayService_Request_onShowLeaderboards() {
        BpGooglePlayService.GetInstance().Request_onShowLeaderboards(); 
    }

    private static void BpGooglePlayService_Achievement_Unlock(String sAchivement_ID) {
        BpGooglePlayService.GetInstance().Achievement_Unlock(sAchivement_ID); 
    }
    
    private static void BpGooglePlayService_Achievement_increment(String sAchivement_ID,int nProgress) {
        // The achievement id and nProgress go through unchanged; any bounds are up to
        // Achievement_increment.
        BpGooglePlayService.GetInstance().Achievement_increment(sAchivement_ID,nProgress); 
    }
    
    private static void BpGooglePlayService_Leaderboard_SubmitScore(String sLeaderboard_ID,int nScore) {
        // Scores are ints here, so values beyond the int range cannot be passed.
        BpGooglePlayService.GetInstance().Leaderboard_SubmitScore(sLeaderboard_ID,nScore); 
    }
    
    private static void BpGooglePlayService_Request_AchievementsInfo() {
        BpGooglePlayService.GetInstance().Request_AchievementsInfo(); 
    }
    
    private static void BpGooglePlayService_Request_LeaderboardsInfo() {
        BpGooglePlayService.GetInstance().Request_LeaderboardsInfo(); 
    }
    

}
