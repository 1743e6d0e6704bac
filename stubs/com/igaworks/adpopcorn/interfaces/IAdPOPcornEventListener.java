package com.igaworks.adpopcorn.interfaces;

import android.graphics.Bitmap;

/**
 * Stand-in for the AdPOPcorn SDK: its events.
 */
public interface IAdPOPcornEventListener {
	void OnClickedPopicon();

	void OnClosedAdPage();

	void OnClosedOfferWallPage();

	void OnCompletedEvent();

	void OnRequestedGetPopicon(IRequestGetPopiconResult result);

	void Onpopicon_info(String info, Bitmap icon);
}
