/*
 * Shows and hides one platform banner ad inside a wrap-content layout added to the main activity.
 * Initialize must run first: it adds that layout and asks the platform to create the banner, and
 * the result arrives later in bannerCreateListener. CreateBanner and RemoveBanner both hop to the
 * UI thread. A create request made before the platform reports success is kept in fields, and the
 * listener replays it once creation succeeds. RemoveBanner does nothing until then.
 */
package com.GalroRen.Zalvovan;

import android.widget.RelativeLayout;

import com.DalreTo.MainActivity.MainActivity;

import net.zalvovan.m.platform.api.Banner;
import net.zalvovan.m.platform.api.Banner.DefaultImage;
import net.zalvovan.m.platform.api.Banner.Type;
import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.CreateBannerListener;

public class BpZalvovanBanner
{
	static public final int eBpNMBanner_Intiailize = 0;
	static public final int eBpNMBanner_CreateBanner = 1;
	static public final int eBpNMBanner_RemoveBanner = 2;
	/**
	 * These positions match the order of m_bannerXmlKey, so GetXmlIndex results line up with them;
	 * for example "zone" sits at index 2, which is BpNMBannerXml_zone.
	 */
	static public final int BpNMBannerXml_Banner_Channel = 0;
	static public final int BpNMBannerXml_Locale = 1;
	static public final int BpNMBannerXml_zone = 2;
	static public final int BpNMBannerXml_Banner_version = 3;
	static public final int BpNMBannerXml_Gamecode = 4;
	static public final int BpNMBannerXml_MarketType = 5;
	private RelativeLayout m_BannerLayout = null;
	private Banner banner;
	private static BpZalvovanBanner m_BpNMBannerInstance = null;
	/**
	 * Set only by a successful create callback; it decides whether requests show the banner or are
	 * queued, and whether RemoveBanner closes anything.
	 */
	private boolean m_bBannerInit = false;
	/**
	 * Marks that a create request arrived before initialization finished and must be replayed from
	 * the create listener.
	 */
	private boolean m_bCreateBanner = false;
	private int m_iRotationType;
	private int m_channelType;

	private String m_strClientID;
	
	
	public int GetXmlIndex(final String key)
	{
		// Linear scan with exact, case-sensitive matching; a key not in the array gives -1.
		for(int i = 0; i < m_bannerXmlKey.length; i++)
		{
			if(m_bannerXmlKey[i].equals(key))
			{
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Builds the shared instance lazily on the first call and returns that same object afterwards.
	 */
	public static BpZalvovanBanner GetInstance()
	{
		if(m_BpNMBannerInstance == null)
		{
			m_BpNMBannerInstance = new BpZalvovanBanner();
		}
		return m_BpNMBannerInstance;
	}
	
	public void Initialize()
	{
		m_BannerLayout = new RelativeLayout(MainActivity.GetInstance());
		MainActivity.GetInstance().addContentView(m_BannerLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

		// The returned banner can be used only after onCreate reports success; until then
		// handleCreateBanner stores requests instead of showing.
		banner = MobilePlatform.createBanner(MainActivity.GetInstance(), m_BannerLayout, bannerCreateListener);
	}
	
	private Type getBannerLocation(int type)
	{			
		Type rtnType = null;
		
		// Maps the four location constants to platform types; any other value leaves the result
		// null, and that null is handed to setType as is.
		switch (type){
		case BpZalvovanS.BPNMLOCATIONTYPE_TOP_LANDSCAPE:
			rtnType = Type.TOP_LANDSCAPE;
			break;
			
		case BpZalvovanS.BPNMLOCATIONTYPE_TOP_PORTRAIT:
			rtnType = Type.TOP_PORTRAIT;
			break;
			
		case BpZalvovanS.BPNMLOCATIONTYPE_BOTTOM_LANDSCAPE:
			rtnType = Type.BOTTOM_LANDSCAPE;
			break;
			
		case BpZalvovanS.BPNMLOCATIONTYPE_BOTTOM_PORTRAIT:
			rtnType = Type.BOTTOM_PORTRAIT;
			break;			
		}

		return rtnType;
	}
	
	private String[] m_bannerXmlKey = 
	{
		"banner_channel", 
		"locale", 
		"zone", 
		"banner_version", 
		"gamecode", 
		"markettype"
	};
	
	public BpZalvovanBanner()
	{
		
	}

	public void CreateBanner(final String clientID, final int rotationType, final int channelType)
	{
		MainActivity.GetInstance().runOnUiThread(new Runnable(){
			@Override
			public void run() {
				handleCreateBanner(clientID, rotationType, channelType);
			}
		});
	}
	
	private void handleCreateBanner(final String clientID, final int rotationType, final int channelType)
	{
		// Until the banner is created, remember the request and replay it from the create listener
		if(!m_bBannerInit)
		{
			m_strClientID = clientID;
			m_iRotationType = rotationType;
			m_channelType = channelType;
			m_bCreateBanner = true;
		}
		else
		{
			// On this path only rotationType shapes what is shown, through getBannerLocation.
			banner.setDefaultImage(DefaultImage.WHITE);
			banner.setType(getBannerLocation(rotationType));
			banner.show();
		}
	}
	
	public void RemoveBanner()
	{
		// Before initialization succeeds the call is ignored, since no banner has been created to
		// close.
		if(m_bBannerInit)
		{
			
			MainActivity.GetInstance().runOnUiThread(new Runnable()
			{
				@Override
				public void run() {
					banner.close();
				}
			});
			
		}
	}
	
	CreateBannerListener bannerCreateListener = new CreateBannerListener() {
    
    	@Override
    	public void onCreate(Result result) {
    		if (result.isSuccess()) {
    			m_bBannerInit = true;
    			
    			// Replays through CreateBanner, which posts to the UI thread again and now takes
    			// the show branch because m_bBannerInit is already true.
    			if(m_bCreateBanner)
    			{
    				CreateBanner(m_strClientID, m_iRotationType, m_channelType);
    			}
    			
    		}
    	}
    };
	
}
