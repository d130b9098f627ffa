/*
 * Encrypts text with DES in ECB mode with PKCS5 padding and carries the bytes as Base64 without
 * line breaks; every failure ends in null instead of an exception.
 */
package com.zz.sdk2.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES encryption of the SDK's local records, under a key made from a string (its first 8 bytes).
 */
public class EncryptUtil {

	private static byte[] des(int mode, byte[] data, int off, int len, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(
				new DESKeySpec(key.getBytes("UTF-8"))));
		return cipher.doFinal(data, off, len);
	}

	/** @return the text encrypted and in Base64, or null if it cannot be */
	public static String encrypt(String str, String key) {
		byte[] b = enCrytpDes(str, key);
		return b == null ? null : Base64.encodeToString(b, Base64.NO_WRAP);
	}

	/** @return the text of what {@link #encrypt} gave, or null if it is not such */
	public static String decrypt(String str, String key) {
		if (str == null) {
			return null;
		}
		try {
			// Bad Base64 throws IllegalArgumentException, caught below; a wrong key or damaged
			// bytes fail in deCryptDes and also give null.
			byte[] b = Base64.decode(str, Base64.NO_WRAP);
			return deCryptDes(b, 0, b.length, key);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public static byte[] enCrytpDes(String str, String key) {
		try {
			// A null str throws here and is caught, giving null.
			byte[] b = str.getBytes("UTF-8");
			return des(Cipher.ENCRYPT_MODE, b, 0, b.length, key);
		} catch (Exception e) {
			Logger.e("encrypt: " + e);
			return null;
		}
	}

	public static String deCryptDes(byte[] buf, int off, int len, String key) {
		try {
			return new String(des(Cipher.DECRYPT_MODE, buf, off, len, key), "UTF-8");
		} catch (Exception e) {
			Logger.e("decrypt: " + e);
			return null;
		}
	}
}
