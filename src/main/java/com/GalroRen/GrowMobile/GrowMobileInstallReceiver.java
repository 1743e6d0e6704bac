/*
 * Reads the install referrer broadcast, pulls a click id and any key ending in _req_id out of its
 * query-style string, and saves them to private SharedPreferences through saveReferrer. Any
 * exception, such as a null action or missing extras, is caught and logged rather than thrown.
 */
package com.GalroRen.GrowMobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.net.URLDecoder;

public class GrowMobileInstallReceiver extends BroadcastReceiver {

	public static final String GROW_MOBILE_INSTALL_RECEIVER = "grow_mobile_install_receiver";

	@Override
	public void onReceive(Context context, Intent intent) {

		try {

			if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
				Bundle extras = intent.getExtras();
				String referrerString = extras.getString("referrer");

				// The key test runs on the still-encoded string; for example,
				// click_id%3Dabc%26foo_req_id%3D42 decodes to click_id=abc&foo_req_id=42, giving
				// click_id abc and partner_req_id foo_req_id:42.
				if ((referrerString != null) && (!referrerString.equals( "" )) && ((referrerString.contains( "click_id" ) || (referrerString.contains("_req_id"))))) {

					referrerString = URLDecoder.decode( referrerString, "UTF-8" );
					String[] referrerStringParams = referrerString.split( "&" );

					String click_id = null;
					String partner_req_id = null;

					for (String refParam : referrerStringParams) {
						String[] refParamVal = refParam.split( "=" );
						// A pair with no value or with an extra equals sign splits into other than
						// two parts and is skipped; a repeated key keeps its last value.
						if (refParamVal.length == 2) {
							if (refParamVal[0].equals( "click_id" )) {
								click_id = refParamVal[1];
							} else if (refParamVal[0].endsWith( "_req_id" )) {
								partner_req_id = String.format( "%s:%s", refParamVal[0], refParamVal[1] );
							}
						}
					}

					if (click_id == null && partner_req_id == null) {
						return;
					}

					saveReferrer( context, click_id, partner_req_id );
				}
			}
		}catch(Exception e){

			GrowMobileSDK.GrowMobileLog.e( "Error in install receiver: " + e.toString() );

		}
	}

	private void saveReferrer(Context context, String click_id, String partner_req_id) {

		SharedPreferences preferences = context.getSharedPreferences( GrowMobileInstallReceiver.GROW_MOBILE_INSTALL_RECEIVER, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = preferences.edit();

		// Only values that were found are written, so a stored value survives a referrer that
		// lacks it; commit writes synchronously.
		if(click_id != null) {
			editor.putString("click_id", click_id);
		}

		if(partner_req_id != null) {
			editor.putString( "partner_req_id", partner_req_id );
		}

		editor.commit();
	}
}
