package com.app.ffcs.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * 界面劫持检测
 */
public class ViewInterceptUtil {

    /**
     * True while this app or the home screen is in front, false when another app's screen is.
     */
    public static boolean isReflectScreen(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo launcher = context.getPackageManager().resolveActivity(home, 0);
        String homePackage = launcher == null ? null : launcher.activityInfo.packageName;
        return AppUtils.isOnForeground(context, context.getPackageName(), homePackage);
    }
}
