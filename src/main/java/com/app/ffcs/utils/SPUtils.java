/*
 * Stores booleans and strings in one private SharedPreferences file. Each save uses apply(), which
 * updates the in-memory values at once and writes to disk in the background, so a read right after
 * a save already sees the new value.
 */
package com.app.ffcs.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取
 */
public class SPUtils {

    private static final String FILE_NAME = "ffcs_sp";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveisInit(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getisInit(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    /**
     * This stores exactly as saveisInit does; only the key tells the flags apart, and getisInit
     * can read any of them.
     */
    public static void saveisJPush(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static void saveisForeground(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static void saveParam(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getParam(Context context, String key) {
        return sp(context).getString(key, "");
    }
}
