package com.nq.mdm.vpn;

import android.content.Context;

import com.nq.mdm.R;

/**
 * Helper class that holds the encryption/decryption key
 */
public final class AesKeyHolder {

    /** 保存原始的密钥内容的字节数组. */
    private static byte[] rawKey;

    /**
     * 装载32*4位的字符串硬编码到原始字节数组。
     * loads the 32x4 hardcoded String into the raw byte array
     */
    public static void loadKey(Context context) {
        // 读取string.xml中定义的VPN的密钥字符串
        // get VPN encrypt/decrypt key string from string.xml
        String rawString = context.getString(R.string.crypto_raw_key);

        // The length is counted in encoded bytes, not characters.
        rawKey = rawString.getBytes();
        int keyLength = rawKey.length;

        // the key should be 16 bytes which is 128 bits
        // 密钥是128位，16byte
        if (!Integer.valueOf(keyLength).equals(16)) {
            // An Error, not an Exception, so catch (Exception) blocks do not absorb it.
            throw new AssertionError("AES-128 requires a 16 bytes raw key");
        }
    }

    public static byte[] getRawKey() {
        return rawKey;
    }

}
