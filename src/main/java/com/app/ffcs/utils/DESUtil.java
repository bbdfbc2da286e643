/*
 * Encrypts UTF-8 text with Triple DES and returns single-line Base64. Both public methods reduce
 * the key to bytes and pass them to encrypt: encode uses the key text's own UTF-8 bytes, while
 * encodeSha1 uses its 20-byte SHA-1 digest.
 */
package com.app.ffcs.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES (DESede/ECB/PKCS5Padding), Base64 text. Keys are cut or zero-padded to 24 bytes.
 */
public class DESUtil {

    public static String encode(String key, String text) throws Exception {
        return encrypt(key.getBytes(StandardCharsets.UTF_8), text);
    }

    public static String encodeSha1(String key, String text) throws Exception {
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8));
        return encrypt(sha1, text);
    }

    private static String encrypt(byte[] key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        // Arrays.copyOf cuts a longer key to 24 bytes and zero-fills a shorter one, so a 20-byte
        // digest gets 4 zero bytes appended.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, 24), "DESede"));
        byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
