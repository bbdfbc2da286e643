package com.app.ffcs.utils;

import android.content.Context;

/**
 * 界面劫持检测
 */
public class ViewInterceptUtil {

    /**
     * True while this app's task is in the foreground, false when another app covers it.
     */
    public static boolean isReflectScreen(Context context) {
        return AppUtils.isAppOnForeground(context);
    }
}
