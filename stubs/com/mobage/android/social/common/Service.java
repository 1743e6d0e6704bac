package com.mobage.android.social.common;

import com.mobage.android.MobageServer;

import java.util.ArrayList;

/**
 * Stand-in for the Mobage SDK's screens (profile, friend picker, bank, community); each stays open
 * until a test dismisses it.
 */
public class Service {
	public interface OnDialogComplete {
		void onDismiss();
	}

	public interface OnFriendPickerComplete {
		void onPicked(ArrayList<String> userIds);

		void onInviteSent(ArrayList<String> userIds);

		void onDismiss();
	}

	/**
	 * userId is ignored in this stub, while the SDK opens that user's profile.
	 */
	public static void openUserProfile(String userId, OnDialogComplete listener) {
		MobageServer.openDialog(listener::onDismiss);
	}

	public static void openFriendPicker(int maxFriendsToSelect, final OnFriendPickerComplete listener) {
		MobageServer.openPicker(listener::onInviteSent);
		MobageServer.openDialog(listener::onDismiss);
	}

	public static void showBankUi(OnDialogComplete listener) {
		MobageServer.openDialog(listener::onDismiss);
	}

	public static void showCommunityUI(OnDialogComplete listener) {
		MobageServer.openDialog(listener::onDismiss);
	}
}
