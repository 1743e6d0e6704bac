/*
 * add is package-private and appends to both lists at once, so index i of the data list always
 * matches index i of the signature list. IabHelper.queryInventoryAsync fills it one owned entry at
 * a time.
 */
package net.zalvovan.m.billing.raven.impl.google.googleplay;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchases the user owns and has not consumed: their data and signatures, at the same index.
 */
public class Inventory {
	private final List<String> purchasesData = new ArrayList<String>();
	private final List<String> signatures = new ArrayList<String>();

	void add(String purchaseData, String signature) {
		purchasesData.add(purchaseData);
		signatures.add(signature);
	}

	public int getPurchasesListSize() {
		return purchasesData.size();
	}

	/**
	 * Returns the inventory's own list. A caller that changes it changes the inventory, and must
	 * change the signature list the same way to keep the pairing.
	 */
	public List<String> getPurchasesDataList() {
		return purchasesData;
	}

	public List<String> getSignatureList() {
		return signatures;
	}
}
