package com.najhi.encryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with the key's UTF-8 bytes (16 bytes gives AES-128) in GCM mode. The text is Base64 of a
 * random 12-byte IV followed by the ciphertext, so decrypt throws on text it did not make.
 */
public class EncodeDecodeAES {
	private static final int IV_LENGTH = 12;

	public static String encrypt(String key, String clearText) throws Exception {
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		byte[] cipherText = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(clearText.getBytes(StandardCharsets.UTF_8));
		byte[] out = Arrays.copyOf(iv, IV_LENGTH + cipherText.length);
		System.arraycopy(cipherText, 0, out, IV_LENGTH, cipherText.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public static String decrypt(String key, String encrypted) throws Exception {
		byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
		byte[] clear = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(data, IV_LENGTH))
				.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
		return new String(clear, StandardCharsets.UTF_8);
	}

	private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new GCMParameterSpec(128, iv));
		return cipher;
	}
}
