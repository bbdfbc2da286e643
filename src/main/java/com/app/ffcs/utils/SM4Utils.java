/*
 * Encrypts and decrypts UTF-8 text with the Bouncy Castle SM4 engine, using PKCS7 padding and
 * Base64 ciphertext. Callers set secretKey and hexString on an instance first. Both public methods
 * go through crypt, which rebuilds the key and cipher on every call, so a change to the fields
 * takes effect at once.
 */
package com.app.ffcs.utils;

import android.util.Base64;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;

import java.nio.charset.StandardCharsets;

/**
 * SM4/ECB/PKCS7Padding, Base64 text
 */
public class SM4Utils {

    /**
     * SM4 needs a 16-byte key: 16 single-byte characters, or 32 hex digits when hexString is set.
     */
    public String secretKey = "";
    /** true: the key is hex; false: the key's own text bytes */
    public boolean hexString = false;

    public String EncryptData_ECB(String plainText) {
        try {
            byte[] out = crypt(true, plainText.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (InvalidCipherTextException e) {
            // Only a padding failure becomes null; a wrong key size still throws.
            return null;
        }
    }

    public String DecryptData_ECB(String cipherText) {
        try {
            byte[] out = crypt(false, Base64.decode(cipherText, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (InvalidCipherTextException e) {
            return null;
        }
    }

    private byte[] crypt(boolean encrypt, byte[] input) throws InvalidCipherTextException {
        byte[] key = hexString ? Hex.decode(secretKey) : secretKey.getBytes(StandardCharsets.UTF_8);
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine(), new PKCS7Padding());
        cipher.init(encrypt, new KeyParameter(key));
        // getOutputSize is only an upper bound, so the bytes actually written are counted and
        // copied out. For example, a decrypted 32-byte block that ends in 11 padding bytes gives
        // 21.
        byte[] out = new byte[cipher.getOutputSize(input.length)];
        int len = cipher.processBytes(input, 0, input.length, out, 0);
        len += cipher.doFinal(out, len);
        byte[] result = new byte[len];
        System.arraycopy(out, 0, result, 0, len);
        return result;
    }
}
