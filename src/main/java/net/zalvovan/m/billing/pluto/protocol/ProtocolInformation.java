/*
 * Immutable: all three fields are final, are set once in the constructor and have getters only, so
 * one instance can be shared freely.
 */
package net.zalvovan.m.billing.pluto.protocol;

/**
 * Who pays, and in which store: the store code (MS for the Marble Store), the user and the user's
 * account sequence.
 */
public class ProtocolInformation {
	private final String storeCd;
	private final String userId;
	/**
	 * A long, the same type as the accountSeq that Network.sendEnvironment sends.
	 */
	private final long accountSeq;

	public ProtocolInformation(String storeCd, String userId, long accountSeq) {
		this.storeCd = storeCd;
		this.userId = userId;
		this.accountSeq = accountSeq;
	}

	public String getStoreCd() {
		return storeCd;
	}

	public String getUserId() {
		return userId;
	}

	public long getAccountSeq() {
		return accountSeq;
	}
}
