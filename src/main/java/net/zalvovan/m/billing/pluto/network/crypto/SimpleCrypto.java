/*
 * encrypt and decrypt each build a fresh Cipher through cipher(), so no Cipher is shared between
 * calls. On the way out, text becomes UTF-8 bytes, is ciphered and is written as Base64 without
 * line breaks. decrypt runs the same steps in reverse, so it only accepts what encrypt produced
 * with the same option.
 */
package net.zalvovan.m.billing.pluto.network.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Text encrypted with a CipherOption, as Base64. The key and iv are their strings' UTF-8 bytes.
 */
public class SimpleCrypto {
	private static Cipher cipher(int mode, CipherOption option) throws Exception {
		// The first part of the transformation names the key algorithm; for example,
		// "AES/CBC/PKCS7Padding" gives "AES" for the SecretKeySpec.
		String[] transformation = option.algorithm.split("/");
		// PKCS7 and PKCS5 name the same padding for AES; the JVM's provider knows the latter.
		Cipher cipher = Cipher.getInstance(option.algorithm.replace("PKCS7Padding", "PKCS5Padding"));
		// The key and iv lengths are their strings' UTF-8 byte counts. For AES/CBC the key must be
		// 16, 24 or 32 bytes and the iv 16 bytes, or init throws.
		cipher.init(mode, new SecretKeySpec(option.key.getBytes("UTF-8"), transformation[0]), new IvParameterSpec(option.iv.getBytes("UTF-8")));
		return cipher;
	}

	/**
	 * Nothing is caught here: an unknown algorithm, a wrong key size or an encoding failure all
	 * leave as the thrown Exception.
	 */
	public static String encrypt(String text, CipherOption option) throws Exception {
		return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, option).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	/**
	 * With a wrong key or iv, the padding check usually fails and throws instead of returning
	 * garbage text.
	 */
	public static String decrypt(String encrypted, CipherOption option) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE, option).doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
	}
}
