/*
 * Certifies the current account by fetching a crypto key and then asking a profile server who owns
 * this device. checkAccountCertification stores the listener and starts requestGmc2CryptoKey. Its
 * callback builds an AES cipher option from the returned iv and key and passes it to
 * requestSignin. requestSignin encrypts the salted device key, picks the profile URL from manifest
 * meta-data and sends it, and the profile callback decrypts the returned user values. Every shown
 * path ends by reporting a result code to the stored listener, with decrypted values on success.
 */
package net.zalvovan.m.billing.pluto.impl;

import android.content.Context;

import java.util.Map;

import net.zalvovan.m.billing.pluto.helper.DeviceManager;
import net.zalvovan.m.billing.pluto.helper.Utility;
import net.zalvovan.m.billing.pluto.network.Network;
import net.zalvovan.m.billing.pluto.network.callback.OnProfileCallback;
import net.zalvovan.m.billing.pluto.network.crypto.CipherOption;
import net.zalvovan.m.billing.pluto.network.crypto.SimpleCrypto;
import net.zalvovan.m.billing.pluto.network.gmc2.GMC2Controller;
import net.zalvovan.m.billing.pluto.network.gmc2.GMC2Result;
import net.zalvovan.m.billing.pluto.network.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.billing.pluto.network.gmc2.SettingConfig;
import net.zalvovan.m.billing.pluto.refer.NMIAPResult;

public class NMCertification {
	private static final String TAG = "NMCertification";
	/**
	 * Static, so constructing any instance replaces the context used by all instances.
	 */
	private static Context mContext = null;
	private Network mNetwork = null;
	private OnCertifyListener mPayCertifylistener;

	private final static int ERR_USER_NOT_FOUND = 404;
	private final static String signRealUrl = "https://real-profile.example/device/user";
	private final static String signDevUrl = "https://dev-profile.example/device/user";
	private final static String signAlphaUrl = "https://alpha-profile.example/device/user";
	private final static String gmc2Zone = "real";
	private final static String gmc2Locale = "ko_kr";
	private final static String gmc2Version = "1.0.0";

	public interface OnCertifyListener {
		public void onCeritification(NMIAPResult errorCode, String userEncCN, String userEncID);
	}

	public NMCertification(Context context) {
		mContext = context;
		mNetwork = new Network(mContext);
	}

	/**
	 * The result arrives through the listener, which replaces any earlier one on this instance, so
	 * overlapping calls report to the latest listener.
	 */
	public void checkAccountCertification(OnCertifyListener listener) {
		mPayCertifylistener = listener;
		requestGmc2CryptoKey();
    }

	private void requestSignin(final CipherOption cipherOption) {
		OnProfileCallback profileListener = new OnProfileCallback() {
			@Override
			public void onProfile(int errorCode, String userEncCN, String userEncID, boolean userFlag) {
				String userCN = null;
				String userIN = null;

				Utility.logIAP(TAG, "errorCode : " + errorCode);
				Utility.logIAP(TAG, "userEncCN : " + userEncCN);
				Utility.logIAP(TAG, "userEncID : " + userEncID);
				Utility.logIAP(TAG, "userFlag : " + userFlag);

				try {
					NMIAPResult nmResult;
					// Success needs code 0 and a non-empty encrypted CN. A 0 code with an empty CN
					// falls to the final fail branch, while 404 maps to an invalid account.
					if (errorCode == 0 && userEncCN != null && userEncCN.length() > 0) {
						nmResult = new NMIAPResult(NMIAPResult.NMIAPResponse.RESPONSE_OK);
						userCN = SimpleCrypto.decrypt(userEncCN, cipherOption);
						// The ID is decrypted only when the flag is set; otherwise it is reported
						// as null.
						if (userFlag) {
							userIN = SimpleCrypto.decrypt(userEncID, cipherOption);
						}
						Utility.logIAP(TAG, "get user info : " + userCN + ", " + userIN);
					} else if (errorCode == ERR_USER_NOT_FOUND) {
						nmResult = new NMIAPResult(NMIAPResult.NMIAPResponse.ACCOUNT_INVALID);
					} else {
						nmResult = new NMIAPResult(NMIAPResult.NMIAPResponse.ACCOUNT_CERTIFICATION_FAIL);
					}
					mPayCertifylistener.onCeritification(nmResult, userCN, userIN);

				} catch (Exception e){
					NMIAPResult nmResult = new NMIAPResult(NMIAPResult.NMIAPResponse.ACCOUNT_CERTIFICATION_FAIL);
					mPayCertifylistener.onCeritification(nmResult, null, null);
					e.printStackTrace();
				}
			}
		};

		try {
			String macAddress = DeviceManager.getMacAddress(mContext);
			// A null MAC makes generateDeviceKey throw, and the catch below turns that into a
			// certification failure.
			String deviceKey = DeviceManager.generateDeviceKey(mContext, macAddress);
			Utility.logIAP(TAG, "device key : " + deviceKey);

			String cryptDeviceKey = SimpleCrypto.encrypt(deviceKey, cipherOption);

			String reqSignUrl = signRealUrl;
			String envTargetZone = Utility.getMetaData(mContext, "net.zalvovan.m.billing.pluto.env");
			// The zone value is matched ignoring case, and an absent or empty value keeps the real
			// URL; for example "Alpha" selects the alpha URL and "cpdev" the dev URL.
			if(envTargetZone != null && envTargetZone.length()>0){
				if(envTargetZone.equalsIgnoreCase("real") || envTargetZone.equalsIgnoreCase("apptest")){
					// Real and apptest use the real url, as do unknown zones
					reqSignUrl = signRealUrl;
				} else if(envTargetZone.equalsIgnoreCase("alpha")){
					reqSignUrl = signAlphaUrl;
				} else if(envTargetZone.equalsIgnoreCase("cpdev")){
					reqSignUrl = signDevUrl;
				}
			}

			mNetwork.sendProfile(reqSignUrl, cryptDeviceKey, profileListener);

		} catch (Exception e){
			NMIAPResult nmResult = new NMIAPResult(NMIAPResult.NMIAPResponse.ACCOUNT_CERTIFICATION_FAIL);
			mPayCertifylistener.onCeritification(nmResult, null, null);
			e.printStackTrace();
		}
	}

	private void requestGmc2CryptoKey() {
		OnGetGMC2Listener securityGMC2Listener = new OnGetGMC2Listener() {
			@Override
			public void onGetGMC2(GMC2Result result, Map<String, String> consts) {
				final String algorithm = "AES/CBC/PKCS7Padding";
				// Both iv and key must be present; if either is missing, certification ends before
				// any network sign-in.
				if (result.isSuccess() == true) {
					final String iv = consts.get("iv");
					final String key = consts.get("key");
					if (iv == null || key == null){
						Utility.logIAP(TAG, "get gcm failed > iv : " + iv + ", key : " + (key != null ? "***" : null));
						NMIAPResult nmResult = new NMIAPResult(NMIAPResult.NMIAPResponse.ACCOUNT_CERTIFICATION_FAIL);
						mPayCertifylistener.onCeritification(nmResult, null, null);
					} else {
						Utility.logIAP(TAG, "get iv : " + iv + ", key : ***");
						CipherOption cipherOption = new CipherOption(algorithm, key, iv);
						requestSignin(cipherOption);
					}
				} else {
					Utility.logIAP(TAG, "onGetGMC2 failed > " + result.getMessage());
					NMIAPResult nmResult = new NMIAPResult(NMIAPResult.NMIAPResponse.ACCOUNT_CERTIFICATION_FAIL);
					mPayCertifylistener.onCeritification(nmResult, null, null);
				}
			}
		};

		// Always requests the security config from the fixed real zone and Korean locale, whatever
		// meta-data zone is used for the profile URL.
		SettingConfig securityConfig = new SettingConfig("security", gmc2Locale, gmc2Version, gmc2Zone);
		GMC2Controller controller = new GMC2Controller();
		controller.getGMC2(mContext, securityConfig, securityGMC2Listener);
	}
}
