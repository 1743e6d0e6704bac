package com.mobage.android.bank;

import com.mobage.android.Error;
import com.mobage.android.MobageServer;

import java.util.ArrayList;

/**
 * Stand-in for the Mobage SDK's purchases: the payment screen answers unpaid (cancelled) unless a
 * test's own call pays; an open transaction is then opened and closed.
 */
public class Debit {
	public static class BillingItem {
		private ItemData item;
		private int quantity;

		public void setItem(ItemData item) {
			this.item = item;
		}

		public void setQuantity(int quantity) {
			this.quantity = quantity;
		}
	}

	public static class Transaction {
		private final String id;

		Transaction(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}

	public interface OnProcessTransactionWithDialogComplete {
		void onSuccess(Transaction transaction);

		void onError(Error error);

		void onCancel();
	}

	public interface OnProcessTransactionComplete {
		void onSuccess(Transaction transaction);

		void onError(Error error);
	}

	public static void createTransaction(ArrayList<BillingItem> items, String comment, OnProcessTransactionWithDialogComplete listener) {
		if (MobageServer.player() == null) {
			listener.onError(new Error("not logged in"));
		} else if (MobageServer.pays()) {
			String id = MobageServer.newTransaction();
			// Only the first billing item is recorded, and the comment is ignored, while the
			// Mobage SDK bills the whole list.
			MobageServer.calls.add("create " + id + " " + items.get(0).item.getId() + " x" + items.get(0).quantity);
			listener.onSuccess(new Transaction(id));
		} else {
			listener.onCancel();
		}
	}

	public static void openTransaction(String transactionId, OnProcessTransactionComplete listener) {
		MobageServer.calls.add("open " + transactionId);
		listener.onSuccess(new Transaction(transactionId));
	}

	public static void closeTransaction(String transactionId, OnProcessTransactionComplete listener) {
		MobageServer.calls.add("close " + transactionId);
		listener.onSuccess(new Transaction(transactionId));
	}
}
