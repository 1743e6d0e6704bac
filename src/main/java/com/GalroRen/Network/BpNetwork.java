package com.GalroRen.Network;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the engine's HTTP downloads. In the background their receiving stops.
 */
public class BpNetwork {
	private static BpNetwork m_BpNetwork = null;

	public static BpNetwork GetInstance() {
		if (m_BpNetwork == null) {
			m_BpNetwork = new BpNetwork();
		}
		return m_BpNetwork;
	}

	final List<BpHttpDownload> m_Downloads = new ArrayList<BpHttpDownload>();
	boolean m_IsSuspend = false;

	public synchronized void RecvSuspendStart() {
		m_IsSuspend = false;
	}

	public synchronized void RecvSuspendStop() {
		m_IsSuspend = true;
		for (BpHttpDownload download : m_Downloads) {
			download.RecvStop();
		}
		m_Downloads.clear();
	}
}
