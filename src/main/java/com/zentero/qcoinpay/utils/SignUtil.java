package com.zentero.qcoinpay.utils;

import com.zentero.framework.MD5;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Signing and device-info encryption of the module's own requests (QcoinBaseHttpRequest). The
 * keys are the server's and are not in the sources: these are placeholders.
 */
public final class SignUtil {

	/** DES takes its first 8 bytes. */
	private static final String DES_KEY = "DES_KEY_PLACEHOLDER";

	private static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";

	private SignUtil() {
	}

	/**
	 * @return text encrypted with DES/ECB/PKCS5Padding
	 */
	public static byte[] getDesSign(String text) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(
					new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))));
			return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @param sortedParams
	 *            the parameters as k=v joined by '&amp;', sorted by key
	 * @return the MD5 of sortedParams followed by the sign key
	 */
	public static String getSign(String sortedParams) {
		return MD5.getMD5(sortedParams + SIGN_KEY);
	}
}
