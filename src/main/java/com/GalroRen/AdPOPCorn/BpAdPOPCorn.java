package com.GalroRen.AdPOPCorn;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.JNI_Advertise;
import com.igaworks.adpopcorn.interfaces.AdPOPcornLauncher;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornRewardItem;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornRewardItemCallbackListener;
import com.igaworks.adpopcorn.interfaces.IRequestGetPopiconResult;

/**
 * Shared listener for AdPOPcorn events. It is created with new and never started as an activity,
 * so every SDK call passes MainActivity as the context.
 */
public class BpAdPOPCorn extends Activity implements IAdPOPcornEventListener, IAdPOPcornRewardItemCallbackListener
{
	public static final int BpAdPOPCornState_None = 0;

	// Ad Popcorn Event
	public static final int BpAdPOPCornEvent_Popup_Close = 0;

	
	/**
	 * Command ids for this module. They are not referenced in this class.
	 */
	public static final int e_BpAdPOPCorn_Initialize = 0;
	public static final int e_BpAdPOPCorn_SetOption = 1;
	public static final int e_BpAdPOPCorn_ShowOffwall = 2;

	
	private static BpAdPOPCorn m_BpAdPopcorn = null;
	
	/**
	 * Creates the shared instance lazily on first call and returns the same object afterwards.
	 */
	public static BpAdPOPCorn GetInstance()
	{
		if( null == m_BpAdPopcorn )
		{
			m_BpAdPopcorn = new BpAdPOPCorn();
		}
		
		return m_BpAdPopcorn;
	}
	
	
	/**
	 * AdPOPcorn 초기화 및 이벤트 listener 등록
	 */
	public void Initialize()
	{
		// 인증에 대한 return값을 받기 위해서 listener를 등록
		AdPOPcornLauncher.initAdPOPcorn(MainActivity.GetInstance());
		// Registers this singleton, so the event callbacks below are delivered to it.
		AdPOPcornLauncher.setAdEventListener(MainActivity.GetInstance(), this);
	}
	
	
	/**
	 * 유저에게 Reward를 지급하기 위해서는 반드시 호출 해야 하는 옵션 설정
	 * 
	 * 유저의 식별값을 넣는다. 
	 * usn은 유저를 구분할수 있도록 유니크한 값이어야 함 *
	 * market레 넣는다.
	 * ADBooth에서 제공받은 마켓코드를 넣어야 함 - 값이 없으면 기본 마켓값 설정됨 *
	 * 팝콘의 오퍼월 내부에서 광고가 보여질때 Dialog페이지로 보여질지 정한다.
	 * mDialogPage값이 true이면 android.app.Dialog, false이면 Android.Acticity로 보여진다.
	 * 팝콘과 연동할 Activity의 감지되는 센서 설정
	 * Activity가 가로면 true, 세로면 false
	 * 팝콘의 센서연동은 Activity의 UI화면각도와 맞물려야 한다.
	 */
	public void SetAdPOPCornOption(String i_usn, String i_marketPlace, boolean i_mDialogPage, boolean i_SetSensorLandscape)
	{
		Context VPContext = MainActivity.GetInstance();
		// All four options are written to MainActivity's context. Call this before ShowOffwall so
		// rewards can be credited to the user.
		AdPOPcornLauncher.setUsn(VPContext, i_usn);
		AdPOPcornLauncher.setMarketPlace(VPContext, i_marketPlace);
		AdPOPcornLauncher.useBridgeDialogPage(VPContext, i_mDialogPage);
		AdPOPcornLauncher.setSensorLandscapeEnable(VPContext, i_SetSensorLandscape);
	}
	
	public void ShowOffwall()
	{
		MainActivity myActivity = MainActivity.GetInstance();

		// Posted to the UI thread so ShowOffwall may be called from any thread, including native
		// code.
		myActivity.runOnUiThread( 
			new Runnable()
			{
				@Override
				public void run() { handleShowOffwall(); }
			}
		);

	}

	private void handleShowOffwall()
	{


		// 오퍼월을 화면에 띄운다.
		Context VPContext = MainActivity.GetInstance();
		AdPOPcornLauncher.openOfferWall(VPContext);
	}
	
	// AdPOPCorn Event Callback
	@Override
	public void OnClickedPopicon()
	{
	}

	@Override
	public void OnClosedAdPage()
	{
	}
	
	@Override
	public void OnClosedOfferWallPage()
	{
		// Closing the offerwall is the only event forwarded to native code, as event 0 with false
		// and null. Every other callback here does nothing.
		JNI_Advertise.nativeBpAdPOPCornSystemCallback(BpAdPOPCornEvent_Popup_Close, false,  null);
	}
	
	@Override
	public void OnCompletedEvent()
	{
	}
	
	@Override
	public void OnRequestedGetPopicon(IRequestGetPopiconResult arg0)
	{
	}
	
	@Override
	public void Onpopicon_info(String arg0, Bitmap arg1)
	{
	}
	
	// Ad Popcorn RewardItem Event Callback
	@Override
	public void onDidGiveRewardItemResult(boolean arg0, String arg1, int arg2, String arg3)
	{
	}
	
	@Override
	public void onGetRewardInfo(boolean arg0, String arg1, IAdPOPcornRewardItem[] arg2)
	{
	}
}
