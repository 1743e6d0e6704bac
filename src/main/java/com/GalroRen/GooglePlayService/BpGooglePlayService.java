/*
 * Wraps one GoogleApiClient for Play Games and turns each connection, sign-in and games request
 * into an event code, a success flag and a string for the native engine. Initialize must run
 * before onStart or any request, because all of them use the client it builds; onStart and onStop
 * connect and disconnect that client with the activity. A resolvable sign-in failure starts the
 * sign-in screen, whose result comes back through onActivityResult and reconnects. Each request
 * checks the connection first and reports NotSignedIn instead of calling the API, and API results
 * arrive asynchronously through a ResultCallback.
 */
package com.GalroRen.GooglePlayService;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.JNI_GooglePlayService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play Games for the engine: sign-in, the achievement and leaderboard screens, and their
 * updates and info. Each outcome reaches the engine through nativeBpGooglePlayServiceSystemCallback.
 */
public class BpGooglePlayService implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	/**
	 * These codes are sent to the engine as plain numbers, so each value is part of the interface
	 * with the native side. Success and Fail codes sit in adjacent pairs.
	 */
	public static final int BpGooglePlayServiceEvent_Login_Success = 0;
	public static final int BpGooglePlayServiceEvent_Login_Fail = 1;
	public static final int BpGooglePlayServiceEvent_Logout_Success = 2;
	public static final int BpGooglePlayServiceEvent_NotSignedIn = 3;
	public static final int BpGooglePlayServiceEvent_Achievement_Unlock_Success = 4;
	public static final int BpGooglePlayServiceEvent_Achievement_Unlock_Fail = 5;
	public static final int BpGooglePlayServiceEvent_Achievement_Increment_Success = 6;
	public static final int BpGooglePlayServiceEvent_Achievement_Increment_Fail = 7;
	public static final int BpGooglePlayServiceEvent_SubmitScore_Success = 8;
	public static final int BpGooglePlayServiceEvent_SubmitScore_Fail = 9;
	public static final int BpGooglePlayServiceEvent_AchievementsInfo_Success = 10;
	public static final int BpGooglePlayServiceEvent_AchievementsInfo_Fail = 11;
	public static final int BpGooglePlayServiceEvent_LeaderboardsInfo_Success = 12;
	public static final int BpGooglePlayServiceEvent_LeaderboardsInfo_Fail = 13;

	// MainActivity_netmarbles routes this request code here
	public static final int RC_SIGN_IN = 9001;
	/**
	 * Request code for the achievement and leaderboard screens. onActivityResult ignores it, since
	 * it handles only RC_SIGN_IN.
	 */
	public static final int RC_UNUSED = 5001;

	private static BpGooglePlayService m_BpGooglePlayService = null;

	public static BpGooglePlayService GetInstance()
	{
		if (m_BpGooglePlayService == null)
		{
			m_BpGooglePlayService = new BpGooglePlayService();
		}
		return m_BpGooglePlayService;
	}

	private GoogleApiClient m_GoogleApiClient = null;

	/**
	 * This is the single exit to the engine. status is true only for success events, and message
	 * carries an id, a JSON list, error text, or null.
	 */
	private void Callback(int eEvent, boolean status, String message)
	{
		JNI_GooglePlayService.nativeBpGooglePlayServiceSystemCallback(eEvent, status, message);
	}

	/**
	 * Builds the client but does not connect it. The client is created against MainActivity's
	 * instance, so that instance must already exist.
	 */
	public void Initialize()
	{
		m_GoogleApiClient = new GoogleApiClient.Builder(MainActivity.GetInstance())
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Games.API).addScope(Games.SCOPE_GAMES)
				.build();
	}

	public void onStart()
	{
		// Connecting ends either in onConnected or in onConnectionFailed.
		m_GoogleApiClient.connect();
	}

	public void onStop()
	{
		m_GoogleApiClient.disconnect();
	}

	@Override
	public void onConnected(Bundle connectionHint)
	{
		Callback(BpGooglePlayServiceEvent_Login_Success, true, null);
	}

	@Override
	public void onConnectionSuspended(int cause)
	{
		// Reconnects at once after a suspension. The following onConnected reports Login_Success
		// again, so the engine can receive that event more than once.
		m_GoogleApiClient.connect();
	}

	/**
	 * A failure the sign-in screen can resolve starts it; its answer comes back through
	 * onActivityResult with RC_SIGN_IN.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
		if (result.hasResolution())
		{
			try
			{
				// Returning here means no failure is reported yet. If starting the screen throws,
				// control falls through to Login_Fail instead.
				result.startResolutionForResult(MainActivity.GetInstance(), RC_SIGN_IN);
				return;
			}
			catch (IntentSender.SendIntentException e)
			{
				e.printStackTrace();
			}
		}
		// The message is the result's code in text, e.g. an error code of 7 becomes "error 7".
		Callback(BpGooglePlayServiceEvent_Login_Fail, false, "error " + result.getErrorCode());
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == RC_SIGN_IN)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				// The user finished signing in, so the fresh connect reports its outcome through
				// onConnected or onConnectionFailed.
				m_GoogleApiClient.connect();
			}
			else
			{
				// Any other result code, such as RESULT_CANCELED (0), is sent as "canceled 0".
				Callback(BpGooglePlayServiceEvent_Login_Fail, false, "canceled " + resultCode);
			}
		}
	}

	public void Request_Login()
	{
		// Already connected: success is reported at once rather than reconnecting, so every
		// repeated request gets its own Login_Success.
		if (m_GoogleApiClient.isConnected())
		{
			Callback(BpGooglePlayServiceEvent_Login_Success, true, null);
		}
		else
		{
			// Not connected: the answer comes later through onConnected or onConnectionFailed.
			m_GoogleApiClient.connect();
		}
	}

	public void Request_Logout()
	{
		// When the player is not signed in, IsSignedIn itself sends NotSignedIn, so logout never
		// reports a failure of its own.
		if (IsSignedIn())
		{
			// signOut is issued while the client is still connected. Logout_Success is then sent
			// without waiting for the sign-out result.
			Games.signOut(m_GoogleApiClient);
			m_GoogleApiClient.disconnect();
			Callback(BpGooglePlayServiceEvent_Logout_Success, true, null);
		}
	}

	/**
	 * Every call below needs the signed-in player; without one the engine gets NotSignedIn.
	 */
	private boolean IsSignedIn()
	{
		if (m_GoogleApiClient.isConnected())
		{
			return true;
		}
		// Each failed check sends NotSignedIn as a side effect, so callers need not report it
		// themselves.
		Callback(BpGooglePlayServiceEvent_NotSignedIn, false, "not signed in");
		return false;
	}

	public void Request_onShowAchievements()
	{
		if (IsSignedIn())
		{
			// Opens the Play Games achievements screen. Its result is not handled, because it uses
			// RC_UNUSED.
			MainActivity.GetInstance().startActivityForResult(Games.Achievements.getAchievementsIntent(m_GoogleApiClient), RC_UNUSED);
		}
	}

	public void Request_onShowLeaderboards()
	{
		if (IsSignedIn())
		{
			MainActivity.GetInstance().startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(m_GoogleApiClient), RC_UNUSED);
		}
	}

	public void Achievement_Unlock(final String sAchivement_ID)
	{
		if (IsSignedIn())
		{
			// unlockImmediate answers once the server replies. The achievement id is echoed back
			// as the message, so each event names the achievement it concerns.
			Games.Achievements.unlockImmediate(m_GoogleApiClient, sAchivement_ID).setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>()
			{
				public void onResult(Achievements.UpdateAchievementResult result)
				{
					boolean bSuccess = result.getStatus().isSuccess();
					Callback(bSuccess ? BpGooglePlayServiceEvent_Achievement_Unlock_Success : BpGooglePlayServiceEvent_Achievement_Unlock_Fail, bSuccess, sAchivement_ID);
				}
			});
		}
	}

	public void Achievement_increment(final String sAchivement_ID, int nProgress)
	{
		if (IsSignedIn())
		{
			// nProgress is added to the achievement's current steps rather than replacing them,
			// e.g. 3 steps plus 2 gives 5.
			Games.Achievements.incrementImmediate(m_GoogleApiClient, sAchivement_ID, nProgress).setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>()
			{
				public void onResult(Achievements.UpdateAchievementResult result)
				{
					boolean bSuccess = result.getStatus().isSuccess();
					Callback(bSuccess ? BpGooglePlayServiceEvent_Achievement_Increment_Success : BpGooglePlayServiceEvent_Achievement_Increment_Fail, bSuccess, sAchivement_ID);
				}
			});
		}
	}

	public void Leaderboard_SubmitScore(final String sLeaderboard_ID, int nScore)
	{
		if (IsSignedIn())
		{
			// The int score is widened to the long the API takes.
			Games.Leaderboards.submitScoreImmediate(m_GoogleApiClient, sLeaderboard_ID, nScore).setResultCallback(new ResultCallback<Leaderboards.SubmitScoreResult>()
			{
				public void onResult(Leaderboards.SubmitScoreResult result)
				{
					boolean bSuccess = result.getStatus().isSuccess();
					Callback(bSuccess ? BpGooglePlayServiceEvent_SubmitScore_Success : BpGooglePlayServiceEvent_SubmitScore_Fail, bSuccess, sLeaderboard_ID);
				}
			});
		}
	}

	/**
	 * Success carries the JSON array [{"id","state","steps"}]; state 0 is unlocked.
	 */
	public void Request_AchievementsInfo()
	{
		if (IsSignedIn())
		{
			// false lets the load use cached data rather than forcing a server reload.
			Games.Achievements.load(m_GoogleApiClient, false).setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>()
			{
				public void onResult(Achievements.LoadAchievementsResult result)
				{
					if (!result.getStatus().isSuccess())
					{
						Callback(BpGooglePlayServiceEvent_AchievementsInfo_Fail, false, "status " + result.getStatus().getStatusCode());
						return;
					}
					AchievementBuffer buffer = result.getAchievements();
					JSONArray info = new JSONArray();
					try
					{
						// There is one entry per achievement. A JSONException stops the loop, but
						// the entries already built are still sent as a success.
						for (int i = 0; i < buffer.getCount(); i++)
						{
							Achievement achievement = buffer.get(i);
							info.put(new JSONObject().put("id", achievement.getAchievementId()).put("state", achievement.getState()).put("steps", achievement.getCurrentSteps()));
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					// Released only after its data has been copied into the JSON, and before the
					// callback.
					buffer.release();
					Callback(BpGooglePlayServiceEvent_AchievementsInfo_Success, true, info.toString());
				}
			});
		}
	}

	/**
	 * Success carries the JSON array [{"id","score"}] with the player's score.
	 */
	public void Request_LeaderboardsInfo()
	{
		if (IsSignedIn())
		{
			// Loads leaderboard metadata only. Each score comes from the player's score in that
			// board's first variant.
			Games.Leaderboards.loadLeaderboardMetadata(m_GoogleApiClient, false).setResultCallback(new ResultCallback<Leaderboards.LeaderboardMetadataResult>()
			{
				public void onResult(Leaderboards.LeaderboardMetadataResult result)
				{
					if (!result.getStatus().isSuccess())
					{
						Callback(BpGooglePlayServiceEvent_LeaderboardsInfo_Fail, false, "status " + result.getStatus().getStatusCode());
						return;
					}
					LeaderboardBuffer buffer = result.getLeaderboards();
					JSONArray info = new JSONArray();
					try
					{
						for (int i = 0; i < buffer.getCount(); i++)
						{
							Leaderboard leaderboard = buffer.get(i);
							// Only variant 0 is read, so scores for other time spans or
							// collections are not reported.
							info.put(new JSONObject().put("id", leaderboard.getLeaderboardId()).put("score", leaderboard.getVariants().get(0).getRawPlayerScore()));
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					buffer.release();
					Callback(BpGooglePlayServiceEvent_LeaderboardsInfo_Success, true, info.toString());
				}
			});
		}
	}
}
