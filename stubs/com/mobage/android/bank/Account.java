package com.mobage.android.bank;

import com.mobage.android.Error;
import com.mobage.android.MobageServer;

/**
 * Stand-in for the Mobage SDK: the signed-in player's coin balance.
 */
public class Account {
	public interface OnGetBalanceComplete {
		void onSuccess(int mobaCoin);

		void onError(Error error);
	}

	public static void getBalance(OnGetBalanceComplete listener) {
		if (MobageServer.player() == null) {
			listener.onError(new Error("not logged in"));
		} else {
			listener.onSuccess(MobageServer.balance());
		}
	}
}
