/*
 * Connects native-facing calls to notification services. Local notification set and cancel
 * requests become Messages posted to a stored Handler. The push sender ID is read from app string
 * resources. Push registration is handed to BpZalvovanNotification on the UI thread. The handler
 * field starts null, so BpLocalNotification_Handler_Set has to run before either
 * local-notification method is used.
 */
package com.GalroRen.JNI;

import android.os.Handler;
import android.os.Message;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.Notification.BpLocalNotification;
import com.GalroRen.Zalvovan.BpZalvovanNotification;

public class BpNotification {
    
    private static BpNotification m_Instance = null;
    private static Handler m_BpLocalNotification_Handler;

    /**
     * Creates the object on the first call and returns that same one afterwards; all fields and
     * methods are static, so the instance carries no state.
     */
    public static BpNotification GetInstance() {
        if (m_Instance == null) {
            m_Instance = new BpNotification();
        }
        
        return m_Instance;
    }
    
    public static void  BpLocalNotification_Handler_Set(Handler hanlder){
        m_BpLocalNotification_Handler = hanlder;
    }
    
    /**
     * Reads the string resource named senderId through MainActivity.GetResString.
     */
    public static String GetGCM_SenderID(){
        return MainActivity.GetResString("senderId", "string");
    }
    
    
    /**
     * Posts e_BpLocalNotification_Set with arg1=nTimeSet, arg2=nType and obj=strMessage; the
     * handler's decoding must use the same slots.
     */
    private static void LocalNotification_Set(int nTimeSet, int nType, String strMessage){
        
        Message msg =
                m_BpLocalNotification_Handler.obtainMessage(
                        BpLocalNotification.e_BpLocalNotification_Set, nTimeSet, nType, strMessage);
        m_BpLocalNotification_Handler.sendMessage(msg);
    }

    /**
     * Posts e_BpLocalNotification_Cancel with nType in both arg1 and arg2 and no payload object.
     */
    private static void LocalNotification_Cancel(int nType) {
        Message msg =
                m_BpLocalNotification_Handler.obtainMessage(
                        BpLocalNotification.e_BpLocalNotification_Cancel, nType, nType);
        m_BpLocalNotification_Handler.sendMessage(msg);
    }
   
    public static void SendPushRegistration(final String KakaoID,final int accountSequence) {
        // Returns at once; PushUpdate runs later on the UI thread with the captured final
        // arguments.
        MainActivity.GetInstance().runOnUiThread(new Runnable() {
            public void run() {        
                BpZalvovanNotification.GetInstance().PushUpdate(KakaoID, accountSequence);
            }
        });    
    }
}
