package com.zentero.framework;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lowercase hex characters.
 */
public final class MD5 {

	private MD5() {
	}

	/**
	 * @return the MD5 of the UTF-8 bytes of text
	 */
	public static String getMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(
						Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
