/*
 * Measures and empties the app's cache folders by walking their trees recursively.
 * getTotalCacheSize sums file lengths under the internal and external cache dirs and formats the
 * total with a unit; the clearing methods delete what those dirs contain but keep the dirs
 * themselves, while clearWebCache removes the WebView data folder and its databases.
 */
package com.app.ffcs.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存清理
 */
public class CleanDataUtils {

    /**
     * Size of the cache dir and the external cache dir, as text with a unit.
     */
    public static String getTotalCacheSize(Context context) {
        // getExternalCacheDir can be null when external storage is not mounted; sizeOf counts null
        // as 0.
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        return formatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    /**
     * Deletes the WebView's folder and databases under the data dir.
     */
    public static void clearWebCache(Context context) {
        // dataDir is the app's private data root, and the whole app_webview folder under it is
        // removed, folder included.
        delete(new File(context.getApplicationInfo().dataDir, "app_webview"));
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
    }

    public static void cleaCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null when the folder cannot be read, and such a folder adds 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
    }

    private static void delete(File file) {
        if (file.isDirectory()) {
            deleteContents(file);
        }
        // Children are deleted first because File.delete fails on a non-empty directory; its
        // result is ignored, so files that cannot be deleted stay behind silently.
        file.delete();
    }

    private static String formatSize(long size) {
        double kb = size / 1024.0;
        // Under 1 KB reports "0K"; 1536 bytes is 1.5 KB and gives "1.5KB", and 3145728 bytes gives
        // "3MB".
        if (kb < 1) {
            return "0K";
        }
        if (kb < 1024) {
            return round(kb) + "KB";
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return round(mb) + "MB";
        }
        return round(mb / 1024) + "GB";
    }

    private static String round(double value) {
        // Rounds half up to two places, then drops trailing zeros: 20.00 strips to 2E+1, which
        // toPlainString prints as "20" rather than in exponent form.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }
}
