/*
 * Forwards game log entries to MobilePlatform.sendGameLog. SendLog parses the JSON description
 * into a map on the UI thread and sends it together with the log id, detail id and account
 * sequence.
 */
package com.GalroRen.Zalvovan;

import com.DalreTo.MainActivity.MainActivity;

import java.util.HashMap;
import java.util.Map;

import net.zalvovan.m.platform.api.MobilePlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class BpZalvovanSLog
{
	public static void SendLog(final int nLogID, final int nLogDetailID, final int nAccountSeq, final String sLogDescription)
	{
		// A null description means nothing is sent at all.
		if( sLogDescription != null)
		{
			MainActivity.GetInstance().runOnUiThread(new Runnable()
			{
				@Override
				public void run() 
				{
					Map<String, Object> mapDesc = JsonToMap(sLogDescription);
						
					Map<String, Object> mapLogData = new HashMap<String, Object>();

					mapLogData.put("I_LogDes"		, mapDesc);
					mapLogData.put("I_LogId"		, nLogID);		
					mapLogData.put("I_LogDetailId"	, nLogDetailID);
					mapLogData.put("I_PCSeq"		, nAccountSeq);
					
					MobilePlatform.sendGameLog(MainActivity.GetInstance(), mapLogData);
				}
			});
		}
	}
	
	/**
	 * Returns null when the string is not valid JSON or the object is empty, and I_LogDes then
	 * carries null.
	 */
	private static Map<String, Object> JsonToMap(String sJsonString)
	{
		JSONObject jsonData = null;
		Map<String, Object> map = null;
		
		try 
		{
			jsonData = new JSONObject(sJsonString);
			
			if( BpZalvovanSJsonHelper.isEmptyObject(jsonData) == false)
            {
				map = BpZalvovanSJsonHelper.toMap(jsonData);
            }
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	
		return map;
	}
}
