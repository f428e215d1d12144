package com.qihoo.gamecenter.sdk.common.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The SDK's DES helper: DES/ECB/PKCS5Padding with the first 8 bytes of the key's UTF-8 form, the
 * cipher text in Base64. Both ways give null when the text or the key does not fit.
 */
public final class CryptUtils {

	private CryptUtils() {
	}

	public static String encrypt(String plain, String key) {
		try {
			return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes("UTF-8")),
					Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	public static String decrypt(String text, String key) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.DEFAULT)),
					"UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
		return cipher;
	}
}
