/*
 * Converts text to and from hex of its UTF-8 bytes.
 */
package com.app.ffcs.utils;

import org.bouncycastle.util.encoders.Hex;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class Util {

    /**
     * Hex (upper case) of the text's UTF-8 bytes.
     */
    public static String str2HexStr(String str) {
        // For example, "ab" gives "6162"; Locale.ROOT keeps the upper-casing independent of the
        // device language.
        return Hex.toHexString(str.getBytes(StandardCharsets.UTF_8)).toUpperCase(Locale.ROOT);
    }

    public static String hexStr2Str(String hexStr) {
        // Hex.decode accepts either case, so this reverses str2HexStr.
        return new String(Hex.decode(hexStr), StandardCharsets.UTF_8);
    }

    public static long timecurrentTimeMillis() {
        return System.currentTimeMillis();
    }
}
