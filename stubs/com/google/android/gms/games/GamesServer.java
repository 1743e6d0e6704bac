package com.google.android.gms.games;

import com.google.android.gms.common.ConnectionResult;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Google Play games service, which can't be reached here. It signs the player in
 * and keeps that until sign-out; a refusal happens only when a test asks for it with
 * {@link #failNextSignIn}. Achievements and scores are kept from the calls it gets.
 */
public class GamesServer {
	private static boolean sSignedIn = false;
	private static int sNextSignInError = ConnectionResult.SUCCESS;
	private static final Map<String, Integer> sAchievementSteps = new LinkedHashMap<String, Integer>();
	private static final Map<String, Long> sScores = new LinkedHashMap<String, Long>();

	public static synchronized void failNextSignIn(int errorCode) {
		sNextSignInError = errorCode;
	}

	public static synchronized int signIn() {
		int error = sNextSignInError;
		sNextSignInError = ConnectionResult.SUCCESS;
		sSignedIn = error == ConnectionResult.SUCCESS;
		return error;
	}

	public static synchronized void signOut() {
		sSignedIn = false;
	}

	public static synchronized boolean isSignedIn() {
		return sSignedIn;
	}

	/** Achievement id to its steps; -1 marks an unlocked one. Guarded by this class. */
	public static Map<String, Integer> achievements() {
		return sAchievementSteps;
	}

	/** Leaderboard id to the player's best score. Guarded by this class. */
	public static Map<String, Long> scores() {
		return sScores;
	}

	public static synchronized void reset() {
		sSignedIn = false;
		sNextSignInError = ConnectionResult.SUCCESS;
		sAchievementSteps.clear();
		sScores.clear();
	}
}
