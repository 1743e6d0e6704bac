/*
 * Keeps the engine's streamed AudioTracks in one shared instance and, on going to the background,
 * pauses only the tracks that are playing. A later resume therefore restarts just those and leaves
 * paused or stopped tracks alone. All three methods are synchronized on the instance because they
 * share both lists.
 */
package com.GalroRen.Audio;

import android.media.AudioTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's streamed sounds (AudioTrack). Playing tracks pause in the background and play again
 * on resume.
 */
public class BpAudioTrack {
	private static BpAudioTrack m_BpAudioTrack = null;

	public static BpAudioTrack GetInstance() {
		if (m_BpAudioTrack == null) {
			m_BpAudioTrack = new BpAudioTrack();
		}
		return m_BpAudioTrack;
	}

	private final List<AudioTrack> m_Tracks = new ArrayList<AudioTrack>();
	/**
	 * Holds the tracks that SuspendToBackground paused, a subset of m_Tracks. Resume and release
	 * both empty it.
	 */
	private final List<AudioTrack> m_Suspended = new ArrayList<AudioTrack>();

	public synchronized void ReleaseAllSound() {
		for (AudioTrack track : m_Tracks) {
			track.release();
		}
		m_Tracks.clear();
		// Cleared as well, so a resume after a release never calls play on a released track.
		m_Suspended.clear();
	}

	public synchronized void SuspendToBackground() {
		for (AudioTrack track : m_Tracks) {
			if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
				track.pause();
				m_Suspended.add(track);
			}
		}
	}

	public synchronized void ResumeFromBackground() {
		for (AudioTrack track : m_Suspended) {
			track.play();
		}
		m_Suspended.clear();
	}
}
