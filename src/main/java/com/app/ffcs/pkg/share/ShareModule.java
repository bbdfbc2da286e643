/*
 * React Native module registered under the name "ShareModule" that keeps an Activity set through
 * initActivity and can check whether one fixed package is installed. The Activity sits in a static
 * field, so every module instance shares it and the reference is held until initActivity is called
 * again.
 */
package com.app.ffcs.pkg.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.List;

/**
 * 分享模块
 */
public class ShareModule extends ReactContextBaseJavaModule {

    /**
     * 分享所用的页面
     */
    private static Activity mActivity;

    public ShareModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ShareModule";
    }

    public static void initActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * 是否安装了微信
     */
    public static boolean isWeixinAvilible(Context context) {
        // Walks every installed package in turn and returns on the first name match; flags of 0
        // are enough because only packageName is read.
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : pinfo) {
            if ("com.tencent.mm".equals(info.packageName)) {
                return true;
            }
        }
        return false;
    }
}
