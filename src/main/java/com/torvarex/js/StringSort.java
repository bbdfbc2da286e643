/*
 * Static helpers for request signing: one sorts a map into a key=value string joined with "&", and
 * one hashes text to a lowercase hex MD5 digest. MJavaScriptInterface.mfsign joins the sorted
 * string with a secret, hashes it through MD5Convert, which uses asHex to format the digest, and
 * then upper-cases the result. None of the methods keeps any state.
 */
package com.torvarex.js;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;


public class StringSort {

    /*
     * MD5()
     */
    public static String MD5Convert(String str) {
        if (null != str) {
            MessageDigest md;
            try {
                md = MessageDigest.getInstance("MD5");
                // getBytes() uses the platform default charset, so non-ASCII input hashes
                // according to that charset. Null input or a missing algorithm returns null.
                byte[] mdResult = md.digest(str.getBytes());
                return asHex(mdResult);

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }
        return null;
    }

    /*
     * Convertstring(asHex)
     */
    public static String asHex(byte hash[]) {
        String hString = new String();
        for (int i = 0; i < hash.length; i++) {

            // Each byte becomes two lowercase hex digits, high nibble first; the 0xf mask removes
            // the sign extension that >>> leaves on a negative byte, so 0xA5 (-91) gives "a" then
            // "5". A 16-byte MD5 digest yields 32 characters.
            hString += Integer.toHexString((hash[i] >>> 4) & 0xf);
            hString += Integer.toHexString(hash[i] & 0xf);
        }
        return hString;
    }

    /**
     * 排序
     */
    public static String getMapSortKeyAndValue(Map<String, String> map) {
        Object[] array = map.keySet().toArray();
        // Keys sort in String natural order, which is case-sensitive with uppercase before
        // lowercase. An empty map gives "", and a null value appears as the text "null".
        Arrays.sort(array);
        String newString = "";
        for (int i = 0; i < array.length; i++) {
            if (i == array.length - 1) {
                newString = newString + array[i] + "=" + map.get(array[i]);

            } else {
                newString = newString + array[i] + "=" + map.get(array[i]) + "&";
            }
        }
        return newString;
    }


}
