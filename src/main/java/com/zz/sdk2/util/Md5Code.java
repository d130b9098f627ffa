/*
 * Hashes a string with MD5 and returns the digest as hex text.
 */
package com.zz.sdk2.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Code {

	/**
	 * @return the MD5 of the UTF-8 bytes of s, as 32 lower-case hex digits
	 */
	public static String md5Code(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : d) {
				// The mask gives 0 to 255, so each byte is two digits, e.g. -1 becomes ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Both failures are wrapped as IllegalStateException.
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
