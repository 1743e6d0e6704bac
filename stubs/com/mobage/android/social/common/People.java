package com.mobage.android.social.common;

import com.mobage.android.Error;
import com.mobage.android.MobageServer;
import com.mobage.android.social.PagingOption;
import com.mobage.android.social.PagingResult;
import com.mobage.android.social.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Mobage SDK: the signed-in player and their friends, a page at a time.
 */
public class People {
	public interface OnGetUserComplete {
		void onSuccess(User currentUser);

		void onError(Error error);
	}

	public interface OnGetUsersComplete {
		void onSuccess(ArrayList<User> users, PagingResult index);

		void onError(Error error);
	}

	public static void getCurrentUser(User.Field[] fields, OnGetUserComplete listener) {
		User player = MobageServer.player();
		if (player == null) {
			listener.onError(new Error("not logged in"));
		} else {
			listener.onSuccess(player);
		}
	}

	public static void getFriends(String userId, User.Field[] fields, PagingOption option, OnGetUsersComplete listener) {
		User player = MobageServer.player();
		if (player == null || !player.getId().equals(userId)) {
			listener.onError(new Error("no such player"));
			return;
		}
		List<User> friends = MobageServer.friends();
		int end = Math.min(friends.size(), option.start + option.count);
		listener.onSuccess(new ArrayList<User>(friends.subList(Math.min(option.start, end), end)), new PagingResult(option.start, friends.size()));
	}
}
