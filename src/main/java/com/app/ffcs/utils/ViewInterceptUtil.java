package com.app.ffcs.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * 界面劫持检测
 */
public class ViewInterceptUtil {

    /**
     * True while this app or the home screen is in front, false when another app's screen is.
     */
    public static boolean isReflectScreen(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo launcher = context.getPackageManager().resolveActivity(home, 0);
        String homePackage = launcher == null ? null : launcher.activityInfo.packageName;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && (process.processName.equals(context.getPackageName()) || process.processName.equals(homePackage))) {
                return true;
            }
        }
        return false;
    }
}
