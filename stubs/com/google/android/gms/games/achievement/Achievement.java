package com.google.android.gms.games.achievement;

/**
 * Stand-in for the Google Play games SDK: one achievement of the player.
 */
public class Achievement {
	public static final int STATE_UNLOCKED = 0;
	public static final int STATE_REVEALED = 1;

	private final String mId;
	private final int mState;
	private final int mCurrentSteps;

	Achievement(String id, int state, int currentSteps) {
		mId = id;
		mState = state;
		mCurrentSteps = currentSteps;
	}

	public String getAchievementId() {
		return mId;
	}

	public int getState() {
		return mState;
	}

	public int getCurrentSteps() {
		return mCurrentSteps;
	}
}
