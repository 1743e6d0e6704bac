package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Google Play games SDK's achievements, kept by {@link GamesServer}. A step count
 * of -1 marks an unlocked achievement. Calls made while signed out fail with status 4.
 */
public final class Achievements {
	public interface UpdateAchievementResult extends Result {
		String getAchievementId();
	}

	public interface LoadAchievementsResult extends Result {
		AchievementBuffer getAchievements();
	}

	private static final int STATUS_OK = 0;
	private static final int STATUS_NOT_SIGNED_IN = 4;

	public Intent getAchievementsIntent(GoogleApiClient apiClient) {
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}

	public PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient apiClient, String id) {
		return update(id, -1);
	}

	public PendingResult<UpdateAchievementResult> incrementImmediate(GoogleApiClient apiClient, String id, int numSteps) {
		return update(id, numSteps);
	}

	private PendingResult<UpdateAchievementResult> update(final String id, int steps) {
		final int status;
		synchronized (GamesServer.class) {
			if (GamesServer.isSignedIn()) {
				Map<String, Integer> all = GamesServer.achievements();
				Integer current = all.get(id);
				// This stub accepts any id, where the library answers an unknown one with an error
				// status.
				if (steps < 0 || (current != null && current < 0)) {
					all.put(id, -1);
				} else {
					// Steps grow without limit in this stub; the library stops at the
					// achievement's total and unlocks it when that is reached.
					all.put(id, (current == null ? 0 : current) + steps);
				}
				status = STATUS_OK;
			} else {
				status = STATUS_NOT_SIGNED_IN;
			}
		}
		return new PendingResult<UpdateAchievementResult>(new UpdateAchievementResult() {
			public Status getStatus() {
				return new Status(status);
			}

			public String getAchievementId() {
				return id;
			}
		});
	}

	public PendingResult<LoadAchievementsResult> load(GoogleApiClient apiClient, boolean forceReload) {
		final List<Achievement> list = new ArrayList<Achievement>();
		final int status;
		synchronized (GamesServer.class) {
			status = GamesServer.isSignedIn() ? STATUS_OK : STATUS_NOT_SIGNED_IN;
			if (status == STATUS_OK) {
				// Only achievements already updated are listed in this stub; the library lists
				// every achievement of the game.
				for (Map.Entry<String, Integer> entry : GamesServer.achievements().entrySet()) {
					boolean unlocked = entry.getValue() < 0;
					list.add(new Achievement(entry.getKey(), unlocked ? Achievement.STATE_UNLOCKED : Achievement.STATE_REVEALED, unlocked ? 0 : entry.getValue()));
				}
			}
		}
		return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult() {
			public Status getStatus() {
				return new Status(status);
			}

			public AchievementBuffer getAchievements() {
				return new AchievementBuffer(list);
			}
		});
	}
}
