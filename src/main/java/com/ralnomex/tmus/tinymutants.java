package com.ralnomex.tmus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.DalreTo.MainActivity.MainActivity;

/**
 * Launcher activity with no UI of its own: it packs the engine's start-up options into a Bundle,
 * hands them to MainActivity and closes.
 */
public class tinymutants extends Activity {
	
	/**
	 * Market codes for MarketType; this file only ever passes the GooglePlay value.
	 */
	public static final int e_BpInApp_Market_SKT = 10;
	public static final int e_BpInApp_Market_KT = 11;
	public static final int e_BpInApp_Market_LGU = 12;
	public static final int e_BpInApp_Market_GooglePlay = 31;
	public static final int e_BpScreenType_Landscape = 0;
	public static final int e_BpInstall_Directory_ToBundle = 0;
	public static final int e_BpInstall_Directory_ToExternal = 1;
	public static final int e_BpScreenType_Portrait = 0;
	// 적용할 애플리케이션의 아이디
	private String APP_ID = "";
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	SharedPreferences mSharedPrf = getSharedPreferences("shrotcut", Context.MODE_PRIVATE);	
    	mSharedPrf.getString("shortcut", null);
    	
    	Intent new_intent = new Intent(this, MainActivity.class);  
    	// REORDER_TO_FRONT brings a MainActivity already in the task forward instead of stacking a
    	// second one; in that case these extras arrive through onNewIntent, not onCreate.
    	new_intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    	 	
    	Bundle Application_Setting_Option = new Bundle();
    	Application_Setting_Option.putInt("ScreenType",e_BpScreenType_Portrait);				// 가로화면 세로화면 설정
    	Application_Setting_Option.putBoolean("AutoRotate", true);      						// 오토로테이트
    	Application_Setting_Option.putInt("MarketType", e_BpInApp_Market_GooglePlay);			// 각각의 마켓 아이디
    	Application_Setting_Option.putString("ApplicationID", APP_ID);							// 각각의 마켓 APP_ID
    	Application_Setting_Option.putBoolean("DRM", false);									// DRM 사용 유무(true/false)
    	Application_Setting_Option.putInt("SoundEffectMaximumCount", 130);						// SoundEffect의 플레이 최대 값
    	Application_Setting_Option.putInt("setMinimumHeapSize", 20);							// 최소 힙 메모리 크기
    	Application_Setting_Option.putInt("Install_FileNum", 193);								// 설치할 파일 개수
    	Application_Setting_Option.putInt("Install_FileSize", 100);								// 설치할 파일 총 용량 MB 사용
    	// 기본값 인스톨러 -------------------------------------------------------------------------------------
    	Application_Setting_Option.putBoolean("AccelOn", false);								// 가속도 센서 레지스터 true(사용) false(미사용)
    	Application_Setting_Option.putBoolean("GyroOn", false);									// 자이로 센서 레지스터 true(사용) false(미사용)
    	Application_Setting_Option.putBoolean("Resource_Zip_Install", true);					// 리소스 압축 대응
    	Application_Setting_Option.putBoolean("OrientationOn", true);							// 방향 센서 레지스터 true(사용) false(미사용)
    	// A Bundle holds one value per key, so this put replaces the true set two lines above;
    	// MainActivity receives false.
    	Application_Setting_Option.putBoolean("Resource_Zip_Install", false);					// 리소스 압축 대응 켬: true, 끔: false
    	Application_Setting_Option.putBoolean("Resource_Zip_Install_Dialog", false);			// 리소스 압축 설치로 실행시 다이얼로그
    	Application_Setting_Option.putInt("Install_Directory", e_BpInstall_Directory_ToExternal);				// 리소스 파일들이 설치 될 위치(내장/외장)
    	Application_Setting_Option.putBoolean("OnMainThread_Touch", true);						// 메인 스레드에서 터치 처리
    	Application_Setting_Option.putInt("Touch_Sensitivity", 4);								// 터치위치의 간격 민감도
    	Application_Setting_Option.putBoolean("JavaLog", false);								// 자바 로그 출력 유무(구글 플레이에서는 해당 설정을 끌 것)
    	Application_Setting_Option.putBoolean("Android_MusicPlaying", true);					// 안드로이드 음악 재생
    	Application_Setting_Option.putBoolean("Touch_Memory_Check", false);						// 터치 메모리 체크
    	Application_Setting_Option.putBoolean("Use_Exit_Dialog", false);						// 종료 다이얼로그 사용 유무
    	Application_Setting_Option.putBoolean("MarblePop_Exit_Dialog", false);					// 마블팝 종료 다이얼로그 사용 유무
    	Application_Setting_Option.putBoolean("Hack_Check", true);								// 해킹 체크
    	Application_Setting_Option.putBoolean("Java_ImageDecoder_Bundle", true);				// 라이브러리 이미지 경로
    	Application_Setting_Option.putBoolean("Java_ImageDecoder_External", true);				// 인스톨 이미지 경로
    	Application_Setting_Option.putBoolean("Forced_ScreenRate", false);						// 강제 스크린 사용 유무
    	Application_Setting_Option.putInt("Forced_ScreenRate_Width", 800);						// 강제 스크린 해상도 Width
    	Application_Setting_Option.putInt("Forced_ScreenRate_Height", 480);						// 강제 스크린 해상도 Height
    	Application_Setting_Option.putBoolean("Fiksu_Module", false);							// Fiksu 모듈
    	Application_Setting_Option.putBoolean("Flurry_Module", false);							// 플러리 모듈
    	Application_Setting_Option.putBoolean("GrowMobile_Module", true);						// 그로모바일 모듈
    	Application_Setting_Option.putBoolean("PlayHaven_Module", false);						// 플레이헤이븐 모듈
    	Application_Setting_Option.putBoolean("Use_Expansion_File", true);						// 정식출시시에만 True
    	// Size in bytes, about 41.2 MB (43249749 / 1048576).
    	Application_Setting_Option.putLong("Expansion_FileSize", 43249749);						// apk + obb 용량
    	Application_Setting_Option.putString("Expansion_PublicKey", "YOUR_LICENSE_PUBLIC_KEY" );
    	Application_Setting_Option.putBoolean("GooglePlayService_Module", true);				// 구글 플레이 서비스 모듈
    	
    	// Copies the options into the intent; anything put into the Bundle after this line is not
    	// sent.
    	new_intent.putExtras(Application_Setting_Option);
    	 	
    	startActivity(new_intent);
    	// Removes this launcher from the back stack, so Back from MainActivity never returns here.
    	finish();
    }
}
