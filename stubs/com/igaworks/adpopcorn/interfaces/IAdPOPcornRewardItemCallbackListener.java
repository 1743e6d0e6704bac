package com.igaworks.adpopcorn.interfaces;

/**
 * Stand-in for the AdPOPcorn SDK: its reward events.
 */
public interface IAdPOPcornRewardItemCallbackListener {
	void onDidGiveRewardItemResult(boolean result, String message, int code, String key);

	void onGetRewardInfo(boolean result, String message, IAdPOPcornRewardItem[] items);
}
