package nmss.app;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the app security module (a native library, not served by any registry). It keeps
 * the user it was initialised with, answers a certificate value made from that user and the token,
 * and records every call in {@link #calls}.
 */
public class NmssMid {
	private static NmssMid m_Instance = null;

	public static synchronized NmssMid getInstObj() {
		if (m_Instance == null) {
			m_Instance = new NmssMid();
		}
		return m_Instance;
	}

	public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	private String mUserID = null;

	public void init(Context context, Object option, String userID) {
		mUserID = userID;
		calls.add("init " + userID);
	}

	public void Load() {
		calls.add("Load");
	}

	public String getCertValue(String token) {
		calls.add("getCertValue " + token);
		return mUserID == null ? null : Integer.toHexString((mUserID + ":" + token).hashCode());
	}

	public void detectApkIntgError(boolean showMessageBox, boolean exit) {
		calls.add("detectApkIntgError " + showMessageBox + " " + exit);
	}

	public void onPause() {
		calls.add("onPause");
	}

	public void onResume() {
		calls.add("onResume");
	}
}
