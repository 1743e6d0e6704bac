package com.google.android.gms.games.leaderboard;

import java.util.List;

/**
 * Stand-in for the Google Play games SDK: the leaderboards a load returned.
 */
public class LeaderboardBuffer {
	private final List<Leaderboard> mLeaderboards;

	LeaderboardBuffer(List<Leaderboard> leaderboards) {
		mLeaderboards = leaderboards;
	}

	public int getCount() {
		return mLeaderboards.size();
	}

	public Leaderboard get(int position) {
		return mLeaderboards.get(position);
	}

	/**
	 * Does nothing in this stub; the library frees the buffer's data.
	 */
	public void release() {
	}
}
