package com.mobage.android;

import com.mobage.android.social.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Mobage platform's servers and screens, which can't be reached here. The player
 * a test hands it signs in when asked and stays signed in until sign-out; a login error, a cancel
 * or a payment happens only when a test asks. A dialog stays open until a test dismisses it.
 */
public class MobageServer {
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	static User sPlayer = null;
	static boolean sSignedIn = false;
	static final List<User> sFriends = new ArrayList<User>();
	static int sBalance = 0;
	static String sNextLogin = null;
	static boolean sPayNext = false;
	static int sTransactions = 0;
	private static Runnable sDialog = null;
	private static Invite sInvite = null;

	public interface Invite {
		void send(ArrayList<String> userIds);
	}

	public static synchronized void setPlayer(String id, String nickname, int grade, int balance) {
		sPlayer = new User(id, nickname, "http://mobage/" + id, grade, true);
		sBalance = balance;
	}

	public static synchronized void addFriend(String id, String nickname) {
		sFriends.add(new User(id, nickname, "http://mobage/" + id, 1, false));
	}

	/** The next login ends with an "error" or a "cancel". */
	public static synchronized void failNextLogin(String how) {
		sNextLogin = how;
	}

	public static synchronized void payNext() {
		sPayNext = true;
	}

	public static synchronized void openDialog(Runnable onDismiss) {
		sDialog = onDismiss;
	}

	/** The player closes the open dialog. */
	public static void dismissDialog() {
		Runnable dialog;
		synchronized (MobageServer.class) {
			dialog = sDialog;
			sDialog = null;
		}
		dialog.run();
	}

	public static synchronized void openPicker(Invite invite) {
		sInvite = invite;
	}

	/** The player sends invites from the open friend picker. */
	public static void sendInvites(String... userIds) {
		sInvite.send(new ArrayList<String>(List.of(userIds)));
	}

	/** The signed-in player, or null. */
	public static synchronized User player() {
		return sSignedIn ? sPlayer : null;
	}

	public static synchronized List<User> friends() {
		return new ArrayList<User>(sFriends);
	}

	public static synchronized int balance() {
		return sBalance;
	}

	/** Whether the player pays this time: only after a test's payNext. */
	public static synchronized boolean pays() {
		boolean pays = sPayNext && sSignedIn;
		sPayNext = false;
		return pays;
	}

	public static synchronized String newTransaction() {
		return "tx" + (++sTransactions);
	}

	public static synchronized void reset() {
		calls.clear();
		sPlayer = null;
		sSignedIn = false;
		sFriends.clear();
		sNextLogin = null;
		sPayNext = false;
		sDialog = null;
		sInvite = null;
	}
}
