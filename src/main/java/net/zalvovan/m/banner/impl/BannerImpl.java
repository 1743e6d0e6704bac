/*
 * Fetches a weighted-random banner from a server, downloads its image, and attaches it to a host
 * layout at the top or bottom of the screen. loadBanner sends a GET request with game code, OS,
 * market and app version, picks one entry from the returned JSON array by its probability weight,
 * then downloads that entry's image on a new thread, reporting the outcome to the
 * BannerLoadListener as a Result. After a successful load, showBanner builds a top or bottom
 * layout from the stored bitmap and URLs on the UI thread and logs the display, and removeBanner
 * detaches it. The setters change what the next showBanner uses.
 */
package net.zalvovan.m.banner.impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.RelativeLayout;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Random;

import net.zalvovan.m.banner.Banner;
import net.zalvovan.m.banner.layout.BannerLayoutBottom;
import net.zalvovan.m.banner.layout.BannerLayoutTop;
import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.platform.api.Result;

import org.json.JSONArray;
import org.json.JSONException;

public class BannerImpl {
	Activity activity;
	private BannerLoadListener bannerLoadListener;
	private Bitmap bitmap;

	String bannerUrl;
	String gameUrl;
	String gameCode;
	String marketType;

	private String bannerLinkUrl;
	private String horizontalPartBannerUrl;

	private BannerLayoutTop bannerLayoutTop;
	private BannerLayoutBottom bannerLayoutBottom;

	private int bannerBackgroundResource = 0;
	private int bannerUpButtongroundResource = 0;
	private int bannerDownButtondResource = 0;

	RelativeLayout mainRelativeLayout;

	Banner.BannerLocation bannerLocation;
	private Banner.BannerDefaultImage bannerDefaultImage;

	public BannerImpl(Activity currentActivity, Banner.BannerLocation bannerLocation,
			RelativeLayout mainRelativeLayout, String bannerUrl, String gameUrl, String gameCode,
			int bannerBackgroundResource, int bannerUpButtongroundResource,
			int bannerDownButtondResource, Banner.BannerDefaultImage defaultImage, String marketType) {
		activity = currentActivity;
		this.bannerLocation = bannerLocation;
		this.mainRelativeLayout = mainRelativeLayout;
		this.bannerUrl = bannerUrl;
		this.gameUrl = gameUrl;
		this.gameCode = gameCode;
		this.bannerBackgroundResource = bannerBackgroundResource;
		this.bannerUpButtongroundResource = bannerUpButtongroundResource;
		this.bannerDownButtondResource = bannerDownButtondResource;
		this.bannerDefaultImage = defaultImage;
		this.marketType = marketType;
	}

	/**
	 * The listener is stored before the request starts because every result path in
	 * getResponseBanner and downloadImage reads this field; calling again replaces it for results
	 * still pending.
	 */
	public void loadBanner(BannerLoadListener listener) {
		bannerLoadListener = listener;
		getResponseBanner();
	}

	/**
	 * Falls back to an empty string when the package lookup throws NameNotFoundException; the
	 * value is sent as the version request parameter.
	 */
	public String getAppVer() {
		String version_name = "";
		try {
			Context context = activity.getApplicationContext();
			PackageInfo Pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			version_name = Pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version_name;
	}

	private void getResponseBanner() {
		HttpConnector httpConnector = new HttpConnector(bannerUrl, "GET");
		// http connection timeout 설정, 단위 ms(millisecond 1/1000)
		httpConnector.setconnectionTimeout(5000);
		HashMap<String, String> requestParam = new HashMap<String, String>();
		requestParam.put("gameCode", gameCode);
		requestParam.put("osType", "android");
		requestParam.put("market", this.marketType);
		requestParam.put("version", getAppVer());
		// A nonzero resultCode is passed through as the Result code of an HTTP error, while a zero
		// code with a null body is reported as a request timeout.
		httpConnector.execute(activity, requestParam, new HttpConnector.HttpCallback() {
			@Override
			public void onReceive(int resultCode, String resultString) {
				// HTTP connection Error
				if (resultCode != 0) {
					Result result = new Result("NETMARBLES_SDK",
							resultCode, "http error");
					bannerLoadListener.onLoad(result);
				} else if (resultString != null) {
					try {
						JSONArray responseDataJsonJSONArray = new JSONArray(resultString);

						// 홍수량(배너노출비율)을 모두 더합니다
						// Each load draws from its own list, not from what an earlier load left.
						probabilityBanner = 0;
						horizontalPartBannerUrl = null;
						// optInt yields 0 for an entry with no probability field, so such an entry
						// adds nothing to the total and can never be picked.
						for (int i = 0; i < responseDataJsonJSONArray.length(); i++) {
							int probability = responseDataJsonJSONArray.getJSONObject(i)
									.optInt("probability");
							probabilityBanner = probabilityBanner + probability;
						}

						// '0'~'홍수량' 사이의 임의의 수를 받아옴
						Random random = new Random();
						int selectedRandom = 0;
						// A total of zero (empty array or all weights zero) would make nextInt
						// throw, so the draw stays 0; then 0 < sumProbability never holds, nothing
						// is chosen, and the null-image result is sent.
						if (probabilityBanner != 0) {
							selectedRandom = random.nextInt(probabilityBanner);
						}
						int sumProbability = 0;

						// 임의의 수보다 높은 배너리스트 객체를 받아옴
						for (int i = 0; i < responseDataJsonJSONArray.length(); i++) {
							int probability = responseDataJsonJSONArray.getJSONObject(i)
									.optInt("probability");
							sumProbability = sumProbability + probability;

							if (selectedRandom < sumProbability) {
								horizontalPartBannerUrl = responseDataJsonJSONArray
										.getJSONObject(i).optString("horizontalPartBannerUrl");
								bannerLinkUrl = responseDataJsonJSONArray.getJSONObject(i)
										.optString("linkUrl");
								break;
							}
						}

						if (horizontalPartBannerUrl != null) {
							downloadImage();
						} else {
							Result result = new Result(
									"NETMARBLES_SDK",
									65537,
									"banner image is null");
							bannerLoadListener.onLoad(result);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						Result result = new Result("NETMARBLES_SDK",
								69634, e.getMessage());
						bannerLoadListener.onLoad(result);
					}
				} else {
					Result result = new Result("NETMARBLES_SDK",
							69633, "Request timeout");
					bannerLoadListener.onLoad(result);
				}
			}
		});
	}

	/**
	 * The image is fetched and decoded on a new thread, so the listener is called on that thread,
	 * not the UI thread; showBanner later reads the bitmap field set here.
	 */
	private void downloadImage() {
		Thread httpThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(horizontalPartBannerUrl);
					InputStream in = url.openStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// decodeStream returns null when the bytes are not a decodable image, which is
					// reported as a failure instead of success.
					if (bitmap != null) {
						Result result = new Result("NETMARBLES_SDK",
								0, "success");
						bannerLoadListener.onLoad(result);
					} else {
						Result result = new Result("NETMARBLES_SDK",
								69633,
								"bitmap image download failed");
						bannerLoadListener.onLoad(result);
					}

				} catch (Exception e) {
					e.printStackTrace();
					Result result = new Result("NETMARBLES_SDK",
							69634, e.getMessage());
					bannerLoadListener.onLoad(result);
				}
			}
		});
		httpThread.start();
	}

	public void setBannerLocation(Banner.BannerLocation location) {
		bannerLocation = location;
	}

	public void setBannerDefaultImage(Banner.BannerDefaultImage _defaultImage) {
		bannerDefaultImage = _defaultImage;
	}

	public void setBannerBackgroundResource(int _bannerBackgroundResource) {
		this.bannerBackgroundResource = _bannerBackgroundResource;
	}

	public void setBannerUpButtonResource(int _bannerUpButtongroundResource) {
		this.bannerUpButtongroundResource = _bannerUpButtongroundResource;
	}

	public void setBannerDownButtonResource(int _bannerDownButtondResource) {
		this.bannerDownButtondResource = _bannerDownButtondResource;
	}

	/**
	 * Runs on the UI thread because views may only be added there; the layout is kept in a field
	 * so removeBanner can detach the same view, and the image URL is logged as the banner key.
	 */
	public void showBanner() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (bannerLocation) {
					case TOP_PORTRAIT:
					case TOP_LANDSCAPE:
						bannerLayoutTop = new BannerLayoutTop(activity, bitmap, bannerLocation,
								bannerBackgroundResource, bannerUpButtongroundResource,
								bannerDownButtondResource, bannerLinkUrl, gameUrl, bannerDefaultImage,
								horizontalPartBannerUrl);
						mainRelativeLayout.addView(bannerLayoutTop);
						ZalvovanLog.showBanner(activity, horizontalPartBannerUrl);
						break;
					case BOTTOM_PORTRAIT:
					case BOTTOM_LANDSCAPE:
						bannerLayoutBottom = new BannerLayoutBottom(activity, bitmap, bannerLocation,
								bannerBackgroundResource, bannerUpButtongroundResource,
								bannerDownButtondResource, bannerLinkUrl, gameUrl, bannerDefaultImage,
								horizontalPartBannerUrl);
						mainRelativeLayout.addView(bannerLayoutBottom);
						ZalvovanLog.showBanner(activity, horizontalPartBannerUrl);
						break;
				}
			}
		});
	}

	/**
	 * Picks the stored layout by the current bannerLocation, so it matches the view showBanner
	 * added while the location is unchanged.
	 */
	public void removeBanner() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (bannerLocation) {
					case TOP_PORTRAIT:
					case TOP_LANDSCAPE:
						mainRelativeLayout.removeView(bannerLayoutTop);
						break;
					case BOTTOM_PORTRAIT:
					case BOTTOM_LANDSCAPE:
						mainRelativeLayout.removeView(bannerLayoutBottom);
						break;

				}
			}
		});
	}

	/**
	 * Sum of all entries' weights from the latest response, reset at the start of each parse and
	 * used as the bound of the random draw.
	 */
	private int probabilityBanner = 0;
}
