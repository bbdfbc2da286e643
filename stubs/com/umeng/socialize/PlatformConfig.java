// Stand-in for UMeng share's platform settings (WeChat, QQ, Sina Weibo ids and keys): keeps what it is given.
package com.umeng.socialize;

public class PlatformConfig {
    public static String weixinId;
    public static String weixinSecret;
    public static String weixinFileProvider;
    public static String qqId;
    public static String qqKey;
    public static String qqFileProvider;
    public static String sinaKey;
    public static String sinaSecret;
    public static String sinaRedirectUrl;
    public static String sinaFileProvider;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }

    public static void setWXFileProvider(String fileProvider) {
        weixinFileProvider = fileProvider;
    }

    public static void setQQZone(String id, String key) {
        qqId = id;
        qqKey = key;
    }

    public static void setQQFileProvider(String fileProvider) {
        qqFileProvider = fileProvider;
    }

    public static void setSinaWeibo(String key, String secret, String redirectUrl) {
        sinaKey = key;
        sinaSecret = secret;
        sinaRedirectUrl = redirectUrl;
    }

    public static void setSinaFileProvider(String fileProvider) {
        sinaFileProvider = fileProvider;
    }
}
