package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;

/**
 * Stand-in for the Google Play games SDK: one leaderboard, with the player's score.
 */
public class Leaderboard {
	private final String mId;
	private final ArrayList<LeaderboardVariant> mVariants = new ArrayList<LeaderboardVariant>();

	Leaderboard(String id, long score) {
		mId = id;
		// This stub has one variant only; the library gives one per time span and collection.
		mVariants.add(new LeaderboardVariant(score));
	}

	public String getLeaderboardId() {
		return mId;
	}

	public ArrayList<LeaderboardVariant> getVariants() {
		return mVariants;
	}
}
