/*
 * A single shared touch filter for movie playback. Only the lift of a finger tells MainActivity
 * that the movie stopped, and the return value says whether the event was consumed.
 */
package com.GalroRen.Video;

import android.view.MotionEvent;

import com.DalreTo.MainActivity.MainActivity;

/**
 * Takes the touches while a movie plays: a tap (the finger lifted) ends the movie and goes on to
 * the activity, every other touch is swallowed.
 */
public class BpVideoPlayer {
	private static BpVideoPlayer m_BpVideoPlayer = null;

	public static BpVideoPlayer getInstance() {
		if (m_BpVideoPlayer == null) {
			m_BpVideoPlayer = new BpVideoPlayer();
		}
		return m_BpVideoPlayer;
	}

	public boolean onTouchEvent(MotionEvent a_Event) {
		// Uses the masked action, so a lift of a secondary pointer (ACTION_POINTER_UP) does not
		// count.
		if (a_Event.getActionMasked() == MotionEvent.ACTION_UP) {
			MainActivity.GetInstance().SetMoviePlaying(false);
			return true;
		}
		return false;
	}
}
