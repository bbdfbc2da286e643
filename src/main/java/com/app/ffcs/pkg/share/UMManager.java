/*
 * Holds one lazily created UMManager that sets up the Umeng social share SDK. init configures the
 * SDK and the app key for the social platforms, giving each platform the same file provider
 * authority. onActivityResult passes activity results on to the share API after a platform screen
 * returns. init must run before sharing starts for the keys to be in place.
 */
package com.app.ffcs.pkg.share;

import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.tencent.tauth.Tencent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

/**
 * 友盟管理类
 *
 */
public class UMManager {

    private static UMManager one;

    private UMManager() {

    }

    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static UMManager getInstance() {
        if (one == null) {
            one = new UMManager();
        }
        return one;
    }

    /**
     * 初始化事件
     *
     */
    public void init(Context context, String appKey, String WeixinAppId, String WeixinAppSecret,
                     String QQAppId, String QQAppKey, String WeiboKey, String WeiboSecret) {
        // Permission flag for the Tencent SDK, set before any platform is configured.
        Tencent.setIsPermissionGranted(true);
        Config.shareType = "react native";
        // Authority derived from the package name, e.g. "a.b" gives "a.b.fileprovider"; it must
        // match a provider declared by the app.
        String fileProvider = context.getPackageName() + ".fileprovider";
        // Channel "umeng", phone device type and an empty final argument.
        UMConfigure.init(context, appKey, "umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
        PlatformConfig.setWeixin(WeixinAppId, WeixinAppSecret);
        PlatformConfig.setWXFileProvider(fileProvider);

        PlatformConfig.setQQZone(QQAppId, QQAppKey);
        PlatformConfig.setQQFileProvider(fileProvider);

        PlatformConfig.setSinaWeibo(WeiboKey, WeiboSecret, "http://sns.whalecloud.com");
        PlatformConfig.setSinaFileProvider(fileProvider);

    }

    /**
     * This overload has an empty body, so calling it configures nothing.
     */
    public void init(ReactApplicationContext reactContext, String s, String s1, String s2, String s3, String s4, String s5) {

    }


    /**
     * Must be called from the host activity's onActivityResult so the share API receives the
     * result of a platform screen it started.
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }


}
