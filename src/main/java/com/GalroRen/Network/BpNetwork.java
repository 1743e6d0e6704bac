/*
 * Keeps the downloads handed to the engine in a list guarded by the instance lock. Entering the
 * background stops each download's receiving and forgets them all, so later work needs fresh
 * downloads from CreateHttpDownload.
 */
package com.GalroRen.Network;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes and keeps the engine's HTTP downloads. In the background their receiving stops.
 */
public class BpNetwork {
	private static BpNetwork m_BpNetwork = null;

	public static BpNetwork GetInstance() {
		if (m_BpNetwork == null) {
			m_BpNetwork = new BpNetwork();
		}
		return m_BpNetwork;
	}

	/**
	 * Package-visible and guarded by the lock that the synchronized methods take.
	 */
	final List<BpHttpDownload> m_Downloads = new ArrayList<BpHttpDownload>();

	/**
	 * A download for the engine, which starts it (Download_Start) and may cancel it.
	 */
	public synchronized BpHttpDownload CreateHttpDownload() {
		BpHttpDownload download = new BpHttpDownload();
		m_Downloads.add(download);
		return download;
	}

	/**
	 * Back from the background: the stopped downloads reported their failure, and the engine
	 * starts them again as it needs.
	 */
	public synchronized void RecvSuspendStart() {
	}

	public synchronized void RecvSuspendStop() {
		for (BpHttpDownload download : m_Downloads) {
			download.RecvStop();
		}
		// Stopped downloads are dropped, so the next suspend touches only downloads created since.
		m_Downloads.clear();
	}
}
