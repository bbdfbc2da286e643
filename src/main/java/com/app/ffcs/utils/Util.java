package com.app.ffcs.utils;

import org.bouncycastle.util.encoders.Hex;

import java.nio.charset.StandardCharsets;

public class Util {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Hex (upper case) of the text's UTF-8 bytes.
     */
    public static String str2HexStr(String str) {
        byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }

    public static String hexStr2Str(String hexStr) {
        return new String(Hex.decode(hexStr), StandardCharsets.UTF_8);
    }

    public static long timecurrentTimeMillis() {
        return System.currentTimeMillis();
    }
}
