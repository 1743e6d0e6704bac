/*
 * Connects the game to the PlayHaven SDK. Initialize configures the SDK from string resources,
 * sends an open request and starts push registration. ShowPlacement opens a full-screen placement
 * for a result under PLAYHAVEN_REQUEST_CODE. onActivityResult, which the activity has to forward
 * here, reports a purchase made from that placement to native code, and IAPTracking reports a
 * completed store purchase. Every call reaches the SDK through MainActivity.GetInstance().
 */
package com.GalroRen.PlayHaven;

import android.content.Intent;
import android.os.Bundle;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.JNI_Advertise;
import com.ralnomex.tmus.GCMRegistrationRequest;
import com.playhaven.android.PlayHaven;
import com.playhaven.android.data.Purchase;
import com.playhaven.android.req.OpenRequest;
import com.playhaven.android.req.PurchaseTrackingRequest;
import com.playhaven.android.view.FullScreen;
import com.playhaven.android.view.PlayHavenView;

import java.util.ArrayList;

public class BpPlayHaven {

	public static BpPlayHaven GetInstance(){
		if(m_BpPlayHaven == null){
			m_BpPlayHaven = new BpPlayHaven();
		}
		return m_BpPlayHaven;
	}

	public void Initialize(){
		// Any exception is printed and swallowed; if configure throws, the open request and push
		// registration are skipped.
		try{
			PlayHaven.configure(MainActivity.GetInstance(),
					MainActivity.GetResString("PlayHavenToken", "string"),
					MainActivity.GetResString("PlayHavenSecret", "string"),
					MainActivity.GetResString("senderId", "string"));
			OpenRequest open = new OpenRequest();
			open.send(MainActivity.GetInstance());
			System.out.println("PlayHaven "+"init");
			GCMRegistrationRequest gcmRegist = new GCMRegistrationRequest();
			gcmRegist.register(MainActivity.GetInstance());
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public static final int PLAYHAVEN_REQUEST_CODE = 180150010;

	public static final int BpPlayHavenEvent_Make_Purchase = 0;

	public void ShowPlacement(String strPlacementID){

			// Starting the activity is posted to the UI thread, so this method can be called from
			// any thread.
			MainActivity.GetInstance().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					MainActivity.GetInstance().startActivityForResult(FullScreen.createIntent(MainActivity.GetInstance(), strPlacementID, 0), PLAYHAVEN_REQUEST_CODE);
				}
			});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results under any other request code are ignored.
		if(requestCode == PLAYHAVEN_REQUEST_CODE){
			MainActivity.JAVALOG("BpPlayHaven", "onActivityResult Call!!!");
				
			String productID = null;
				
			PlayHavenView.DismissType dismissType       = (PlayHavenView.DismissType) data.getSerializableExtra("dismissType");
			MainActivity.JAVALOG("BpPlayHaven", "dismissType : " + dismissType);
			
			if (dismissType == PlayHavenView.DismissType.Purchase) {
				Bundle contractResponse                     = data.getBundleExtra("data");
				if(contractResponse != null){
					ArrayList<Purchase> purchaseList = contractResponse.getParcelableArrayList("data.purchase");
					
					// Only the last SKU survives the loop: with purchases A then B, B is reported.
					// An empty list leaves productID null and reports nothing.
					for (Purchase purchase : purchaseList) {
						productID = purchase.getSKU();
					}
					
					if(productID != null){
						MainActivity.JAVALOG("BpPlayHaven", "productID : " + productID);
						JNI_Advertise.nativeBpPlayHavenSystemCallback(BpPlayHavenEvent_Make_Purchase, false, productID);
					}
				}
			}
		}
	}

	public void IAPTracking(String strProductID, String strPrice, int quantity){

		MainActivity.GetInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				BpPlayHaven.class.getSimpleName();

				final Purchase purchase = new Purchase();
				purchase.setSKU(strProductID);
				purchase.setPrice(strPrice);
				// The store is always Google and the result always Bought; the price is passed
				// through as the caller's string.
				purchase.setStore(Purchase.Store.Google);
				purchase.setQuantity(quantity);
				purchase.setResult(Purchase.Result.Bought);

				PurchaseTrackingRequest request = new PurchaseTrackingRequest(purchase);
				request.send(MainActivity.GetInstance());
			}
		});
	}


	private static BpPlayHaven m_BpPlayHaven = null;
	private final String TAG = "BpPlayHaven";
}
