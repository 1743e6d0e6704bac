/*
 * Decides which payment URLs to use by checking the app's store environment with a server.
 * checkPayEnvironment stores the listener and calls setEnvironment. setEnvironment supports only
 * the MS store code and, when a user ID is present, sends the package name and version to the
 * zone's API. marbleStoreCallback maps the returned flags to real or test URLs, stores them in the
 * URL fields and reports them. Those fields outlive a call, so a later call without a user ID
 * reports whatever URLs an earlier check stored.
 */
package net.zalvovan.m.billing.pluto.impl;

import android.content.Context;

import net.zalvovan.m.billing.pluto.helper.DeviceManager;
import net.zalvovan.m.billing.pluto.helper.Utility;
import net.zalvovan.m.billing.pluto.network.Network;
import net.zalvovan.m.billing.pluto.network.callback.OnEnvironmentCallback;
import net.zalvovan.m.billing.pluto.network.data.MSStateData;
import net.zalvovan.m.billing.pluto.protocol.ProtocolInformation;
import net.zalvovan.m.billing.pluto.refer.NMIAPResult;

public class NMEnvironment {  
	private static final String TAG = "NMEnvironment";
	private static Context mContext = null;
	private Network mNetwork = null;	
	private NMZone mPayZone = null;
	private OnEnvListener mPayEnvlistener;
	
	public interface OnEnvListener {
		public void onPayEnvironment(NMIAPResult errorCode, String urlMain, String urlSuccess, String urlFailBack);
	}

	public NMEnvironment(Context context) {
		mContext = context;
		mNetwork = new Network(mContext);
		mPayZone = new NMZone(mContext, "net.zalvovan.m.billing.pluto.env");
	}
	
	public void checkPayEnvironment(ProtocolInformation pInfo, OnEnvListener listener) {		
		mPayEnvlistener = listener;
		setEnvironment(pInfo);
	}	
	
	/**
	 * These start empty and change only when the callback selects a URL, so a failed check reports
	 * the previous values.
	 */
	private String mUrlMain = "";
	private String mUrlFBack = "";
	private String mUrlSuccess = "";
	
	private void setEnvironment(ProtocolInformation pInfo) {
		// The environment request always goes to the non-real zone's API URL.
		NMZone.PayUrl payUrl = mPayZone.getPayUrl(false);
		if("MS".equalsIgnoreCase(pInfo.getStoreCd())) {			        
	        // Marble Store Environment
			if (pInfo.getUserId() != null && pInfo.getUserId().length() > 0) {		
				String pkg = DeviceManager.getPackageName(mContext);
				int pkgVersion = DeviceManager.getPackageVersion(mContext);
				mNetwork.sendEnvironment(payUrl.getAPI(), pInfo.getAccountSeq(), pInfo.getUserId(), pkg, pkgVersion, marbleStoreCallback);
			} else { 
				NMIAPResult result = new NMIAPResult(NMIAPResult.NMIAPResponse.RESPONSE_OK);
				mPayEnvlistener.onPayEnvironment(result, mUrlMain, mUrlSuccess, mUrlFBack);
			}
        } else {
        	NMIAPResult result = new NMIAPResult(NMIAPResult.NMIAPResponse.NO_SUPPORTED_API);
        	mPayEnvlistener.onPayEnvironment(result, null, null, null);
        }
	}
	
	/**
	 * Marble Store Callback
	 */
	private OnEnvironmentCallback marbleStoreCallback = new OnEnvironmentCallback() {		
		// Real needs bill Y and APK A, unless zone P comes with app status S. For example, bill N,
		// zone flag Y, APK A and zone A is test, while bill Y with zone P and status S matches no
		// branch and fails the check. A null flag throws inside the try and gives an exception
		// result. Code 1 means an unregistered app, and any other code reaches the listener with a
		// null result.
		@Override
        public void onEnvironment(int errorCode, MSStateData data) {
			Utility.logIAP(TAG, "ErrorCode: " + errorCode);
			NMIAPResult result = null;
			if (errorCode == 0) {
				try {
					final String envBillFlag = data.getBillFlag();
					final String envZoneFlag = data.getZoneFlag(); 
					final String envAppStatus = data.getAppStatusCd();
					final String envAPKStatus = data.getApkStatusCd();
					final String envZoneCd = data.getZoneCd();					
					result = new NMIAPResult(NMIAPResult.NMIAPResponse.RESPONSE_OK);
					NMZone.PayUrl url = null;
					if (envBillFlag.equals("Y") && envAPKStatus.equals("A") && 
							((envZoneCd.equals("P") && !envAppStatus.equals("S")) || (!envZoneCd.equals("P")))) {
						// Real
						url = mPayZone.getPayUrl(true);						
					} else if (envBillFlag.equals("N") && envZoneFlag.equals("Y") && 
							envAPKStatus.equals("A") && envZoneCd.equals("A")) {
						// Test
						url = mPayZone.getPayUrl(false);
					} else if (envBillFlag.equals("N") && envZoneFlag.equals("N") && 
							envAPKStatus.equals("A") && envZoneCd.equals("P") && envAppStatus.equals("S")) {
						// Star test
						url = mPayZone.getPayUrl(false);
					} else {
						result = new NMIAPResult(NMIAPResult.NMIAPResponse.ENVIRONMENT_CHECK_FAIL);
					}
					if (url != null) {
						mUrlMain = url.getMAIN();
						mUrlFBack = url.getFBAK();
						mUrlSuccess = url.getSUCC();
					}
				} catch (Exception e) {
					result = new NMIAPResult(NMIAPResult.NMIAPResponse.EXCEPTION_OCCURE);
				}
	        } else if (errorCode == 1) {
	        	// 미등록 앱
	        	result = new NMIAPResult(NMIAPResult.NMIAPResponse.UNREG_APP);
	        }
			mPayEnvlistener.onPayEnvironment(result, mUrlMain, mUrlSuccess, mUrlFBack);
        }
	};
}
