/*
 * Keeps one shared SoundPool for effects, and it exists only while the app is in the foreground.
 * SuspendToBackground releases and drops it, and ResumeFromBackground builds a new one only when
 * none exists, so repeated resumes never stack pools.
 */
package com.GalroRen.EffectSound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * The engine's sound effects, played through a SoundPool of the launcher's maximum count.
 */
public class BpEffectSound {
	private static BpEffectSound m_BpEffectSound = null;

	public static BpEffectSound GetInstance() {
		if (m_BpEffectSound == null) {
			m_BpEffectSound = new BpEffectSound();
		}
		return m_BpEffectSound;
	}

	private SoundPool m_SoundPool = null;
	private String m_SoundPath = null;

	public void Initialize(Context a_Context, String a_SoundPath) {
		m_SoundPath = a_SoundPath;
	}

	/**
	 * The pool is released in the background and made again with the given count on resume.
	 */
	public void SuspendToBackground(int a_MaxCount) {
		if (m_SoundPool != null) {
			m_SoundPool.release();
			m_SoundPool = null;
		}
	}

	public void ResumeFromBackground(int a_MaxCount) {
		if (m_SoundPool == null) {
			// Math.max keeps the stream count at least 1, so a count of 0 or below still yields a
			// pool. The third argument is the source quality.
			m_SoundPool = new SoundPool(Math.max(1, a_MaxCount), AudioManager.STREAM_MUSIC, 0);
		}
	}
}
