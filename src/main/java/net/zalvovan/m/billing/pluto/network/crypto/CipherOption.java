/*
 * Carries the three strings that SimpleCrypto needs. The fields are package-private, so only this
 * package reads them, and the constructor checks none of them.
 */
package net.zalvovan.m.billing.pluto.network.crypto;

/**
 * A cipher's algorithm (such as AES/CBC/PKCS7Padding), key and iv.
 */
public class CipherOption {
	final String algorithm;
	final String key;
	final String iv;

	public CipherOption(String algorithm, String key, String iv) {
		this.algorithm = algorithm;
		this.key = key;
		this.iv = iv;
	}
}
