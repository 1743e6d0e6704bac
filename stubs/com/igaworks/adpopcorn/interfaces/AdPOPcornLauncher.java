package com.igaworks.adpopcorn.interfaces;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the AdPOPcorn SDK (not served by any registry). It records each call in
 * {@link #calls}; the offerwall it opens stays open until {@link #closeOfferWall} (its user
 * closing it), which tells the event listener.
 */
public class AdPOPcornLauncher {
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	private static IAdPOPcornEventListener sListener = null;
	private static boolean sOfferWallOpen = false;

	public static void initAdPOPcorn(Context context) {
		calls.add("init");
	}

	public static void setAdEventListener(Context context, IAdPOPcornEventListener listener) {
		sListener = listener;
		calls.add("listener");
	}

	public static void setUsn(Context context, String usn) {
		calls.add("usn " + usn);
	}

	public static void setMarketPlace(Context context, String marketPlace) {
		calls.add("marketPlace " + marketPlace);
	}

	public static void useBridgeDialogPage(Context context, boolean use) {
		calls.add("bridgeDialogPage " + use);
	}

	public static void setSensorLandscapeEnable(Context context, boolean enable) {
		calls.add("sensorLandscape " + enable);
	}

	public static void openOfferWall(Context context) {
		sOfferWallOpen = true;
		calls.add("openOfferWall");
	}

	public static void closeOfferWall() {
		if (sOfferWallOpen) {
			sOfferWallOpen = false;
			if (sListener != null) {
				sListener.OnClosedOfferWallPage();
			}
		}
	}
}
