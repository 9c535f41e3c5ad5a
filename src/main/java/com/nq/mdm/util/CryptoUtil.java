package com.nq.mdm.util;

import com.nq.mdm.vpn.AesKeyHolder;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the registration password: AES-128 under the key AesKeyHolder loads, written as
 * upper-case hex. decrypt gives the plain text back.
 */
public final class CryptoUtil {

	public static String encrypt(String cleartext) {
		byte[] encrypted = run(Cipher.ENCRYPT_MODE, cleartext.getBytes());
		StringBuilder hex = new StringBuilder(2 * encrypted.length);
		for (byte b : encrypted) {
			hex.append("0123456789ABCDEF".charAt((b >> 4) & 0xF)).append("0123456789ABCDEF".charAt(b & 0xF));
		}
		return hex.toString();
	}

	public static String decrypt(String encrypted) {
		byte[] bytes = new byte[encrypted.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(encrypted.substring(i * 2, i * 2 + 2), 16);
		}
		return new String(run(Cipher.DECRYPT_MODE, bytes));
	}

	private static byte[] run(int mode, byte[] input) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(AesKeyHolder.getRawKey(), "AES"),
					new IvParameterSpec(new byte[cipher.getBlockSize()]));
			return cipher.doFinal(input);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
