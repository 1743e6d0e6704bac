/*
 * Holds one shared mail draft (recipient, subject, body) and opens a mail composer for it. Callers
 * fill the fields through the setters, then call MessageViewOpen, which posts work to
 * MainActivity's UI thread. That work rejects a null field with a toast; otherwise it pauses the
 * GL renderer and starts a chooser for an ACTION_SEND intent whose result returns to MainActivity.
 */
package com.GalroRen.Mail;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.NDKRender.ViewGLSurface;

public class BpMail {
	/**
	 * Result codes; BpMailActivity passes Success, Cancel and Fail to
	 * Natives.nativeBpMailCallback.
	 */
	public static final int e_BpMail_Event_Success = 0;
	public static final int e_BpMail_Event_Cancel = 1;
	public static final int e_BpMail_Event_Fail = 2;
	public static final int e_BpMail_Event_CannotSendMSG = 3;
	
	public static final int e_BpSMS_RequestCode = 1002;
	
	public static final int e_BpMail_MessageViewOpen = 1;
	public static final int e_BpMail_Message_Set = 2;
	public static final int e_BpMail_Message_Title_Set = 3;
	public static final int e_BpMail_MailAddress_Set = 4;
	public static final int e_BpMail_MailAddress_Reset = 5; 
	
	/**
	 * These start as empty strings, so the null checks in MessageViewOpen fire only after a setter
	 * is given null; Address_Reset restores an empty string, not null.
	 */
	private String m_sMessage = "";
	private String m_sAddress = "";
	private String m_sTitle = "";
	
	public static BpMail m_BpMail = null;
	/**
	 * Creates the instance on the first call and returns that same one afterwards, so every caller
	 * shares one draft.
	 */
	public static BpMail GetInstance() {
		if(m_BpMail == null) {
			m_BpMail = new BpMail();
		}
		return m_BpMail;
	}
	
	public void Message_Set(String a_Message){
		m_sMessage = a_Message;
	}
	
	public void MessageTitle_Set(String a_Title){
		m_sTitle = a_Title;
	}
	
	public void Address_Set(String a_Address){
		m_sAddress = a_Address;
	}
	
	public void Address_Reset() {
		m_sAddress = "";
	}
	
	public void MessageViewOpen() {
		// Runs on the UI thread, where toasts can be shown, and the fields are read then, so setter
		// calls made before it runs still take effect.
		Runnable queueEventRunnable = new Runnable() {
			@Override
			public void run() {
				// Empty strings pass these checks; only null is rejected, tested in the order
				// address, title, message.
				if(m_sAddress == null) {
					Toast.makeText(MainActivity.GetInstance(), "\ufffd\ufffd\u3044\ufffd\uafa4\ub5a4\ufffd\ufffd", Toast.LENGTH_SHORT).show();
				}else if(m_sTitle == null) {
					Toast.makeText(MainActivity.GetInstance(), "\ufffd\ufffd\u3044\ufffd\uafa2\ub031\uf974\ufffd", Toast.LENGTH_SHORT).show();
				}else if(m_sMessage == null) {
					Toast.makeText(MainActivity.GetInstance(), "\ufffd\ufffd\u3044\ufffd\uafa1\ub9d0\ufffd\ufffd", Toast.LENGTH_SHORT).show();
				}else {
					Intent i = new Intent(Intent.ACTION_SEND);
					// setFlags replaces any flags already on the intent rather than adding to
					// them.
					i.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					i.setType("message/rfc822");
					// EXTRA_EMAIL takes an array of recipients, so the single address is wrapped
					// in a one-element array.
					i.putExtra(Intent.EXTRA_EMAIL, new String[]{m_sAddress});
					i.putExtra(Intent.EXTRA_SUBJECT, m_sTitle);
					i.putExtra(Intent.EXTRA_TEXT   , m_sMessage);
					
					try {
						// The renderer is paused before the chooser takes the screen;
						// ViewGLSurface.onPause forwards this to its renderer only.
						ViewGLSurface.GetInstance().onPause();
						// The chooser's result comes back to MainActivity with request code Mail_Request.
						MainActivity.GetInstance().startActivityForResult(Intent.createChooser(i, "Send mail..."), MainActivity.Mail_Request);
					} catch (ActivityNotFoundException ex) {
						Toast.makeText(MainActivity.GetInstance(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		MainActivity.GetInstance().runOnUiThread(queueEventRunnable);
	}
}
