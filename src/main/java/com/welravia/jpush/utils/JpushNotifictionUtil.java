/*
 * Registers a custom notification layout with JPush under a numeric builder id.
 */
package com.welravia.jpush.utils;

import android.content.Context;

import com.welravia.mediaConvergence.R;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

/**
 * JPush 通知样式
 */
public class JpushNotifictionUtil {

    /**
     * 以 layoutId（含 icon、title、text 三个控件）注册编号为 builderId 的自定义通知样式
     */
    public static void customPushNotification(Context context, int builderId, int layoutId, int statusBarIcon, int largeIcon) {
        // The builder looks up R.id.icon, R.id.title and R.id.text inside layoutId, so every
        // layout passed in needs views with those ids.
        CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(context, layoutId, R.id.icon, R.id.title, R.id.text);
        builder.layoutIconDrawable = largeIcon;
        builder.statusBarDrawable = statusBarIcon;
        JPushInterface.setPushNotificationBuilder(builderId, builder);
    }
}
