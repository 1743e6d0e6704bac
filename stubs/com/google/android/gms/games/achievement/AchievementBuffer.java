package com.google.android.gms.games.achievement;

import java.util.List;

/**
 * Stand-in for the Google Play games SDK: the achievements a load returned.
 */
public class AchievementBuffer {
	private final List<Achievement> mAchievements;

	AchievementBuffer(List<Achievement> achievements) {
		mAchievements = achievements;
	}

	public int getCount() {
		return mAchievements.size();
	}

	public Achievement get(int position) {
		return mAchievements.get(position);
	}

	/**
	 * Does nothing in this stub; the library frees the buffer's data.
	 */
	public void release() {
	}
}
