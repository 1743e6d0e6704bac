/*
 * Builds the app's system dialogs: an install progress bar, a loading spinner, an exit
 * confirmation, a pause notice and a storage-full notice. One shared instance lives in mDialog;
 * the constructor sets it, and GetInstance creates it lazily from the main activity and the
 * renderer. m_Dialog is shared by DialogProgress and Dialog_NowLoading, so DialogProgressUpdate
 * and DialogProgressDismiss act on whichever of the two was created last. The flags m_IsExit and
 * m_IsPause stop a second exit or pause dialog from opening until the user answers the first.
 * Answering with No or OK resumes the renderer.
 */
package com.GalroRen.Dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.Natives;
import com.GalroRen.NDKRender.ViewRenderer;
import com.GalroRen.Zalvovan.BpMarblePop;

/******************************************************************************************
	@Dialog class를 그려준다.
******************************************************************************************/
public class DialogDraw
{
	/**
	* Dialog Title
	@enum_Value 
	0 : Not Enough Space
	*/
	public static final int e_SystemDialog_NotEnoughStorage = 0;
	/**
	* Singleton Class
	@mDialog : DialogDraw Instance Pointer  
	*/
	public static DialogDraw mDialog = null;
		
	/**
	* @variable
	*/
	private Context m_Context;
	/**
	 * Holds only the progress dialog created most recently.
	 */
	private ProgressDialog m_Dialog = null;
	/**
	 * The exit and storage builders are reused on every call, while DialogPause replaces the pause
	 * builder each time.
	 */
	AlertDialog.Builder m_alt_bld;
	AlertDialog.Builder m_alt_bld2;
	AlertDialog.Builder m_alt_bld3;
	private ViewRenderer m_ViewRenderer;

	AlertDialog alert2;
	/**
	 * True from DialogPause until the user presses OK.
	 */
	private boolean m_IsPause;
	/**
	 * True from the moment the exit dialog is requested until the user presses No or Back.
	 */
	private boolean m_IsExit;
		
	/**
	* @Constructor
	* DialogDraw - Create constructor
	* @param ViewRenderer - 관련된 Surface
	*/
	public DialogDraw(Context i_Context, ViewRenderer i_ViewRenderer)
	{
		m_Context = i_Context;
		m_ViewRenderer = i_ViewRenderer;
		m_alt_bld = new AlertDialog.Builder(m_Context);
		m_alt_bld2 = new AlertDialog.Builder(m_Context);
		m_alt_bld3 = new AlertDialog.Builder(m_Context);

		m_IsPause = false;
		m_IsExit = false;
		
		// A later construction replaces the instance that GetInstance returns.
		mDialog = this;
	}
	
	/**
	* @Function
	* GetInstance - Native입장에서 접근가능한 Instance의 얻어온다.
	*/
	public static DialogDraw GetInstance()
	{
		if(null == mDialog)
		{
			mDialog = new DialogDraw(MainActivity.GetInstance(), ViewRenderer.GetInstance());
		}
		
		return mDialog;
	}
		
	/**
	* @Function
	* DialogProgressUpdate() : Package Install 관련 Instance
	*/
	public void DialogProgressUpdate(int in_ProgressValue){	m_Dialog.setProgress(in_ProgressValue);	}
	
	/**
	* @Function
	* DialogProgress() : Package Install 진행중
	*/
	public void DialogProgress()
	{
		// Built on the main activity rather than on m_Context.
		m_Dialog = new ProgressDialog(MainActivity.GetInstance());
		
		m_Dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_Dialog.setProgress(0);
		// With a maximum of 100, DialogProgressUpdate values read as percentages; for example, 45
		// fills 45% of the bar.
		m_Dialog.setMax(100);
    	m_Dialog.setTitle(MainActivity.GetResString("InstallTitle", "string"));
    	m_Dialog.setIcon(MainActivity.GetResDrawable("icon", "drawable"));
		
		String Install_Text = MainActivity.GetInstance().Resource_Zip_Install_Dialog_Message_Get();
		
		// Falls back to the "InstallMessage" string resource when the activity supplies no
		// message.
		if( null == Install_Text )
		{
			Install_Text = MainActivity.GetResString("InstallMessage", "string");
		}
		
		m_Dialog.setMessage(Install_Text);
        m_Dialog.setCancelable(false);
		

        // The dialog is built and stored even when this flag is off, so later update and dismiss
        // calls still have a dialog to act on; it is just never shown.
        if(MainActivity.Resource_Zip_Install_Dialog)
		{
			m_Dialog.show();
		}
	}
	
	/**
	* @Function
	* Dialog_NowLoading() : Package Install 진행중
	*/
	public void Dialog_NowLoading()
	{
		// Shows an indeterminate spinner and replaces whatever m_Dialog held before.
		m_Dialog = ProgressDialog.show(m_Context, "Please Wait", "Now Loading....", true);
	}
		
	/**
	* @Function
	* DialogProgressDismiss : Install 진행상태 Dismiss
	*/
	public void DialogProgressDismiss()
	{
		// The check covers the case where neither progress method has run yet.
		if(m_Dialog != null)
		{
			m_Dialog.dismiss();
		}
	}
	
	/**
	* @Function
	* testFuction - 아무 처리도 하지 않는다.
	*/
	public void testFuction()
	{
		
	}

	/**
	* @Function
	* Exit 버튼이 눌렸을때, 처리 한다.
	*/
	public void DialogExit()
	{
		// Two activity settings decide whether an exit dialog is shown and which kind; when exit
		// dialogs are off, nothing is shown.
		if(MainActivity.GetInstance().IsUseExitDialog())
		{
			if(MainActivity.GetInstance().IsMarblePopExitDialog())
			{
				//네트마블 팝 Exit Dialog
				BpMarblePop.GetInstance().ExitDialog();
			}
			else
			{
				//System Dialog Exit
				ShowSystemDialogExit();
			}
		}
		
		// The native callback runs in every case. For the system dialog this happens before the
		// user answers, because that dialog is only posted to the UI thread.
		ExitRequest_CallBack_Call();
	}
	
	/**
	* @callback
	* ExitRequest CallBack Native 
	*/
	public void ExitRequest_CallBack_Call()
	{
		Natives.nativeBpSystem_ExitRequestCallback();
	}
	
	
	
	
	/**
	* @Function
	* 내장되어 있는, System Dialog를 이용하기위한 함수.
	*/
	public  void ShowSystemDialogExit()
	{
		// The flag makes repeated exit requests show only one dialog.
		if(!m_IsExit)
		{
			m_IsExit = true;
			
			// The dialog is built and shown on the UI thread, so this method can be called from
			// any thread.
			MainActivity.GetInstance().runOnUiThread( 
			new Runnable()
			{
				public void run()
				{
					m_alt_bld.setMessage(MainActivity.GetResString("RequestAppExit", "string"))
					.setCancelable(false)
					.setPositiveButton(MainActivity.GetResString("YES", "string"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Yes sends the user to the home screen, then kills this app's process
							// 500 ms later.
							Intent i = new Intent(Intent.ACTION_MAIN);	i.addCategory(Intent.CATEGORY_HOME); 
							MainActivity.GetInstance().startActivity(i);
							new Handler().postDelayed(new Runnable(){
								public void run()
								{ android.os.Process.killProcess(android.os.Process.myPid()); }}, 500);
							}
							})
							.setNegativeButton(MainActivity.GetResString("NO", "string"), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
									// No resumes the renderer and clears the flag so that exit can
									// be asked for again.
									m_ViewRenderer.onResume();
									m_IsExit = false;
								}
							});
							
							
					final AlertDialog alert = m_alt_bld.create();
	
					alert.setTitle(MainActivity.GetResString("Exit", "string"));
					alert.setOnKeyListener(new DialogInterface.OnKeyListener()
					{
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
						{
							// Only the first key-down of Back closes the dialog and clears the
							// flag.
							if ((event.getRepeatCount() <= 0) && (event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK))
							{
								m_IsExit = false;
								alert.dismiss();
							}
			
							// Returning true consumes every key, so no other key reaches the
							// dialog's default handling.
							return true;
						}
					});
					alert.show();
				}
			});
		}
	}
	
	public void DialogPause()
	{
		if(!m_IsPause)
		{
			m_IsPause = true;
			m_alt_bld2 = new AlertDialog.Builder(m_Context);
			
			m_alt_bld2.setMessage(MainActivity.GetResString("Continue", "string"))
			. setCancelable(false)
			.setPositiveButton(MainActivity.GetResString("OK", "string"), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					dialog.cancel();
					// OK resumes the renderer and clears the flag, allowing the next pause dialog.
					m_ViewRenderer.onResume();
					m_IsPause = false;
				}
			});

			alert2 = m_alt_bld2.create();
			alert2.setTitle(MainActivity.GetResString("Pause", "string"));
			alert2.show();
		}
	}

	public boolean isDialogPause()
	{
		// False before the first DialogPause and after the pause dialog has been dismissed.
		return alert2 != null && alert2.isShowing();
	}


	
	/**
	* @Function
	* DialogProgress
	* 본 게임조작을 수행하기위한 용량이 부족할때 처리하기위한 함수.
	*/
	public void DialogExptionNotEnoughMemory()
	{
		// No flag guards this method, so each call shows another dialog; its only button ends the
		// process through System.exit(0).
		m_alt_bld3.setMessage(MainActivity.GetResString("NotEnoughStorage", "string"))
		.setCancelable(false)
		.setPositiveButton(MainActivity.GetResString("Exit", "string"), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) { System.exit(0); }
		});
				
		final AlertDialog alert = m_alt_bld3.create();
		alert.setTitle( MainActivity.GetResString("NotEnoughStorageTitle", "string") );
		alert.show();
	}
}
