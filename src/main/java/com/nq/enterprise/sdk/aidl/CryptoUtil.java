/*
 * Symmetric string encryption. encrypt and decrypt both turn the key string into a 128-bit AES key
 * through deriveKey, then run AES in CBC mode with PKCS5 padding and a zero-filled IV one block
 * long. Ciphertext travels as uppercase hex, written by toHex and parsed back in decrypt.
 */
package com.nq.enterprise.sdk.aidl;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtil {

	public static String encrypt(String key, String cleartext)
			throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, NoSuchProviderException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		byte[] rawKey = deriveKey(key.getBytes());
		byte[] clear = cleartext.getBytes();
		SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// Mode 1 is Cipher.ENCRYPT_MODE; both methods build the IV the same way, so decrypt uses
		// the IV that encrypt used.
		cipher.init(1, skeySpec,
				new IvParameterSpec(new byte[cipher.getBlockSize()]));
		byte[] encrypted = cipher.doFinal(clear);
		return toHex(encrypted);
	}

	private static byte[] deriveKey(byte[] preKey) throws NoSuchAlgorithmException,
			NoSuchProviderException {
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
		sr.setSeed(preKey);
		// The key comes from the seeded generator, so decrypt recovers the encrypt key only if
		// SHA1PRNG yields the same output for the same seed.
		kgen.init(128, sr);
		byte[] raw = kgen.generateKey().getEncoded();
		return raw;
	}

	public static String decrypt(String key, String encrypted)
			throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, NoSuchProviderException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		byte[] rawKey = deriveKey(key.getBytes());
		// Each byte takes two hex digits; an odd trailing digit is dropped, and a non-hex pair
		// throws NumberFormatException.
		int len = encrypted.length() / 2;
		byte[] tmpbuf = new byte[len];
		for (int idx = 0; idx < len; idx++) {
			// Parsing as an int and then narrowing keeps the high values: FF parses to 255, whose
			// byteValue is -1.
			tmpbuf[idx] = Integer.valueOf(
					encrypted.substring(idx * 2, idx * 2 + 2), 16).byteValue();
		}
		SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(2, skeySpec,
				new IvParameterSpec(new byte[cipher.getBlockSize()]));
		byte[] decrypted = cipher.doFinal(tmpbuf);
		return new String(decrypted);
	}

	private static String toHex(byte[] buf) {
		if (buf != null) {
			final String HEX = "0123456789ABCDEF";
			StringBuffer result = new StringBuffer(2 * buf.length);
			for (int i = 0; i < buf.length; i++) {
				byte b = buf[i];
				// The mask after the shift undoes sign extension: for byte -1, b >> 4 is -1 and &
				// 0xF gives 15, so the pair is FF.
				result.append(HEX.charAt((b >> 4) & 0xF)).append(
						HEX.charAt(b & 0xF));
			}
			return result.toString();
		}
		return "";
	}

}
