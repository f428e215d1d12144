package com.zentero.qcoinpay.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a text key and IV, e.g. new AESUtil(key, iv, "AES/CBC/PKCS5Padding", 128).
 */
public class AESUtil {

	private final SecretKeySpec mKey;

	private final IvParameterSpec mIv;

	private final String mTransformation;

	/**
	 * @param keyBits
	 *            the key length; the key's UTF-8 bytes are cut or zero-padded to it
	 */
	public AESUtil(String key, String iv, String transformation, int keyBits) {
		mKey = new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), keyBits / 8),
				"AES");
		mIv = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
		mTransformation = transformation;
	}

	/**
	 * @return the cipher text of the UTF-8 bytes of text
	 */
	public byte[] encrypt(String text) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(mTransformation);
		cipher.init(Cipher.ENCRYPT_MODE, mKey, mIv);
		return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
	}
}
