package com.google.android.gms.games.leaderboard;

/**
 * Stand-in for the Google Play games SDK: the player's score on a leaderboard.
 */
public class LeaderboardVariant {
	private final long mRawPlayerScore;

	LeaderboardVariant(long rawPlayerScore) {
		mRawPlayerScore = rawPlayerScore;
	}

	public long getRawPlayerScore() {
		return mRawPlayerScore;
	}
}
