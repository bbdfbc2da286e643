/*
 * Reads facts about the running app from the PackageManager and system services: version name and
 * code, a manifest meta-data value, the screen height, the app label, and whether given processes
 * are in the foreground. Lookups of the app's own package return "" or 0 instead of throwing when
 * the package is not found.
 */
package com.app.ffcs.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.List;

/**
 * 应用信息
 */
public class AppUtils {

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 signals a failed lookup, not a real version code.
            return 0;
        }
    }

    /**
     * The application's manifest meta-data value for key, "" when absent.
     */
    public static String getChannel(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, and get returns null for a
            // missing key; both cases return "".
            if (info.metaData == null || info.metaData.get(key) == null) {
                return "";
            }
            // toString also turns non-text values into text, so a numeric meta-data value of 123
            // is returned as "123".
            return info.metaData.get(key).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getAppName(Context context) {
        // loadLabel gives the manifest label, or the package name when no label is set.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * True while this app's process is the foreground one.
     */
    public static boolean isAppOnForeground(Context context) {
        // Compares with the process name, which equals the package name unless the app sets its
        // own process name.
        return isOnForeground(context, context.getPackageName());
    }

    /**
     * True while the process of one of the given packages is the foreground one.
     */
    public static boolean isOnForeground(Context context, String... packageNames) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // When the list is null no process can match, so the answer is false.
        if (processes == null) {
            return false;
        }
        List<String> names = Arrays.asList(packageNames);
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Needs both a name match and foreground importance; a process that is visible but not
            // in the foreground has a different importance and does not count.
            if (names.contains(process.processName)
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
