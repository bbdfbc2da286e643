/*
 * Asks the launcher to show a number on the app icon by broadcasting BADGE_COUNT_UPDATE with the
 * count, the package name and the launcher activity's class.
 */
package com.app.ffcs.noticefication;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 桌面角标
 */
public class AppShortCutUtil {

    /**
     * 以 BADGE_COUNT_UPDATE 广播把角标数告诉桌面；context 为空时不做任何事
     */
    public static void setCount(int count, Context context) {
        if (context == null) {
            return;
        }
        // The launch intent's component names the launcher activity class; if there is no launch
        // intent or no component, no broadcast is sent.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null || launch.getComponent() == null) {
            return;
        }
        ComponentName launcher = launch.getComponent();
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcher.getClassName());
        context.sendBroadcast(intent);
    }
}
