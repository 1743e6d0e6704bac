package com.google.android.gms.games.leaderboard;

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
 * Stand-in for the Google Play games SDK's leaderboards, kept by {@link GamesServer}: a leaderboard
 * keeps the player's best score. Calls made while signed out fail with status 4.
 */
public final class Leaderboards {
	public interface SubmitScoreResult extends Result {
	}

	public interface LeaderboardMetadataResult extends Result {
		LeaderboardBuffer getLeaderboards();
	}

	private static final int STATUS_OK = 0;
	private static final int STATUS_NOT_SIGNED_IN = 4;

	public Intent getAllLeaderboardsIntent(GoogleApiClient apiClient) {
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
	}

	public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient apiClient, String leaderboardId, long score) {
		final int status;
		synchronized (GamesServer.class) {
			status = GamesServer.isSignedIn() ? STATUS_OK : STATUS_NOT_SIGNED_IN;
			Long best = GamesServer.scores().get(leaderboardId);
			// A higher score always wins in this stub; the library keeps the lower one on a
			// leaderboard sorted smaller-first.
			if (status == STATUS_OK && (best == null || best < score)) {
				GamesServer.scores().put(leaderboardId, score);
			}
		}
		return new PendingResult<SubmitScoreResult>(new SubmitScoreResult() {
			public Status getStatus() {
				return new Status(status);
			}
		});
	}

	public PendingResult<LeaderboardMetadataResult> loadLeaderboardMetadata(GoogleApiClient apiClient, boolean forceReload) {
		final List<Leaderboard> list = new ArrayList<Leaderboard>();
		final int status;
		synchronized (GamesServer.class) {
			status = GamesServer.isSignedIn() ? STATUS_OK : STATUS_NOT_SIGNED_IN;
			if (status == STATUS_OK) {
				// Only leaderboards with a submitted score are listed in this stub; the library
				// lists all of the game's leaderboards.
				for (Map.Entry<String, Long> entry : GamesServer.scores().entrySet()) {
					list.add(new Leaderboard(entry.getKey(), entry.getValue()));
				}
			}
		}
		return new PendingResult<LeaderboardMetadataResult>(new LeaderboardMetadataResult() {
			public Status getStatus() {
				return new Status(status);
			}

			public LeaderboardBuffer getLeaderboards() {
				return new LeaderboardBuffer(list);
			}
		});
	}
}
