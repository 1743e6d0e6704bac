/*
 * Reads push settings from an XML resource, uses them to request remote configuration, and then
 * initializes the push service. Initialize keeps only start tags whose names appear in
 * m_marblePushXmlKey and stores each tag's value attribute. It builds a SettingConfig from four of
 * those values and passes it to the configuration request. That request's listener then starts
 * push initialization on the UI thread. Both push listeners only log their outcome, and PushUpdate
 * sends the user's push permission to the same push service.
 */
package com.GalroRen.Zalvovan;

import android.content.IntentFilter;
import android.content.res.XmlResourceParser;

import com.DalreTo.MainActivity.MainActivity;

import java.io.IOException;
import java.util.Map;

import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.push.gcm.impl.PushImpl;
import net.zalvovan.m.push.listener.InitializeListener;
import net.zalvovan.m.push.listener.UpdatePushListener;

import org.xmlpull.v1.XmlPullParserException;

public class BpZalvovanNotification
{
	private static BpZalvovanNotification m_BpNMNotification = null;
	/**
	 * These indices follow the order of m_marblePushXmlKey; for example "push_version" is at index
	 * 2, which is BpPushXml_Version.
	 */
	private static final int BpPushXml_Service = 0;
	private static final int BpPushXml_Locale = 1;
	private static final int BpPushXml_Version = 2;
	private static final int BpPushXml_Zone = 3;
	private static final int BpPushXml_GameCode = 4;

	/**
	 * Created empty by Initialize and handed out by GetIntentFilter; it stays null until
	 * Initialize runs.
	 */
	IntentFilter m_IntentFilter;
	SettingConfig m_Config;
	PushImpl m_Push;
	
	String m_strChannel;
	String m_strLocale;
	String m_strVersion;
	String m_strZone;
	String m_strGameCode;

	String m_GameCode = null;
	String m_SenderID = null;
	String m_RegistrationID = null;
	
	private String[] m_marblePushXmlKey =
		{
			"push_channel",
			"locale",
			"push_version",
			"zone",
			"gamecode"
		};
	
	public static BpZalvovanNotification GetInstance()
	{
		if(m_BpNMNotification == null)
		{
			m_BpNMNotification = new BpZalvovanNotification();
		}
		return m_BpNMNotification;
	}
	
	private BpZalvovanNotification()
	{
	}
	
	public IntentFilter GetIntentFilter()
	{
		return m_IntentFilter;
	}

	public int GetXmlIndex(final String key)
	{
		for(int i = 0; i < m_marblePushXmlKey.length; i++)
		{
			if(m_marblePushXmlKey[i].equals(key))
			{
				return i;
			}
		}
		return -1;
	}

	public void Initialize()
	{
		m_IntentFilter = new IntentFilter();
		
		final XmlResourceParser parser = MainActivity.GetInstance().getResources().getXml(MainActivity.GetResID("zalvovan_module_configration", "xml"));
		if(parser != null)
		{
			try
			{
				// Walks every parse event up to the end of the document and reacts only to start
				// tags.
				for(int eventType = parser.getEventType(); eventType != XmlResourceParser.END_DOCUMENT; eventType = parser.next())
				{
					if(eventType == XmlResourceParser.START_TAG)
					{
						// A tag not in the key array gives -1 and is skipped; if a tag repeats,
						// the later value overwrites the earlier one.
						final int index = GetXmlIndex(parser.getName());
						if(index >= 0)
						{
							switch(index)
							{
							case BpPushXml_Service:
								m_strChannel = parser.getAttributeValue(null, "value");
								break;
							case BpPushXml_Locale:
								m_strLocale = parser.getAttributeValue(null, "value");
								break;
							case BpPushXml_Version:
								m_strVersion = parser.getAttributeValue(null, "value");
								break;
							case BpPushXml_Zone:
								m_strZone = parser.getAttributeValue(null, "value");
								break;
							case BpPushXml_GameCode:
								m_strGameCode = parser.getAttributeValue(null, "value");
								break;
							}
						}
					}
				}
			}
			catch(XmlPullParserException e)
			{
				// A parse or read error ends the loop early, and the values read so far are kept;
				// the parser is still closed below either way.
				e.printStackTrace();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			parser.close();
		}

		MainActivity.JAVALOG("m_strSevice : " + m_strChannel
				+ " m_strLocale : " + m_strLocale
				+ " m_strVersion : " + m_strVersion
				+ " m_strZone : " + m_strZone);

		// The game code is read but is not part of this config, and any value missing from the XML
		// stays null here.
		m_Config = new SettingConfig(m_strChannel, m_strLocale, m_strVersion, m_strZone);
		GMC2Controller.getGMC2(MainActivity.GetInstance(), m_Config, m_GMC2Listener);
	}
	
	/**
	 * Created along with the instance, so it already exists when Initialize passes it to the
	 * configuration request.
	 */
	OnGetGMC2Listener m_GMC2Listener = new OnGetGMC2Listener()
	{
		@Override
		public void onGetGMC2(Result result, Map<String, String> gmc)
		{
			// Push initialization starts whatever result the configuration request reports, and it
			// runs on the UI thread.
			MainActivity.GetInstance().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					InitPush();
				}
			});
		}
	};
	
	private void InitPush()
	{
		m_Push = PushImpl.getInstance();
		m_Push.initialize(MainActivity.GetInstance(), m_InitializeListener);
	}
	
	InitializeListener m_InitializeListener = new InitializeListener()
	{
		@Override
		public void onInitialized(Result result)
		{
			if(result.isSuccess()){
				MainActivity.JAVALOG("ZalvovanPush Initialize Success");
			}
			else
			{
				MainActivity.JAVALOG("ZalvovanPush Initialize Failed");
			}
		}
	};
	
	UpdatePushListener m_UpdatePushListener = new UpdatePushListener()
	{
		@Override
		public void onUpdated(Result result)
		{
			if(result.isSuccess())
			{
				MainActivity.JAVALOG("ZalvovanPush Update Success");
			}
			else
			{
				MainActivity.JAVALOG("ZalvovanPush Update Failed");
			}
		}
	};
	
	/**
	 * flag 1 means the user doesn't allow pushes, as the push storage keeps it.
	 */
	public void PushUpdate(String strUserKey, int flag)
	{
		// flag 1 sends false as the allow setting, and any other value, for example 0, sends true;
		// the outcome is only logged by m_UpdatePushListener.
		PushImpl.getInstance().updatePushInfo(MainActivity.GetInstance(), null, strUserKey, flag != 1, m_UpdatePushListener);
	}
	
	public void PushDestory()
	{
	}
}
