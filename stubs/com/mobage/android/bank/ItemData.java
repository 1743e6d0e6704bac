package com.mobage.android.bank;

/**
 * Stand-in for the Mobage SDK: an item of the game's store.
 */
public class ItemData {
	private String id;

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
