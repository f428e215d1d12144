package com.zentero.framework.util;

/**
 * Base64 with the standard alphabet on one line, as form values take it.
 */
public final class Base64 {

	private Base64() {
	}

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
