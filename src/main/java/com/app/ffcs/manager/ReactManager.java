/*
 * Holds app-wide settings in one lazily created shared instance. It stores the React Native host,
 * the channel id and code, and the wx, qq and wb id and key pairs. It also keeps a background
 * version, a digit type, a root flag and a React pause flag. Each value is a plain field with a
 * getter and setter, so it stays null or false until a caller sets it, and every caller going
 * through getInstance sees the same values.
 */
package com.app.ffcs.manager;

import android.app.Application;

import com.facebook.react.ReactNativeHost;

/**
 * ReactNative 配置管理
 */

public class ReactManager {

    /**
     * Static, so the Application recorded by init is held at class level; init only stores it and
     * does nothing else.
     */
    private static Application mContext;

    private static ReactManager one;

    private ReactNativeHost mReactNativeHost;

    private String channelId;
    private String channelCode;
    private String wxId;
    private boolean isRoot;

    public String getWxKey() {
        return wxKey;
    }

    public void setWxKey(String wxKey) {
        this.wxKey = wxKey;
    }

    private String wxKey;

    public String getQqId() {
        return qqId;
    }

    public void setQqId(String qqId) {
        this.qqId = qqId;
    }

    public String getQqKey() {
        return qqKey;
    }

    public void setQqKey(String qqKey) {
        this.qqKey = qqKey;
    }

    public String getWbId() {
        return wbId;
    }

    public void setWbId(String wbId) {
        this.wbId = wbId;
    }

    public String getWbKey() {
        return wbKey;
    }

    public void setWbKey(String wbKey) {
        this.wbKey = wbKey;
    }

    private String qqId;
    private String qqKey;
    private String wbId;
    private String wbKey;

    public String getBackgroundVersion() {
        return backgroundVersion;
    }

    public void setBackgroundVersion(String backgroundVersion) {
        this.backgroundVersion = backgroundVersion;
    }

    private String backgroundVersion;

    /**
     * Pause state as last given to setReactPause; false until then.
     */
    public boolean isReactPause() {
        return isReactPause;
    }

    public void setReactPause(boolean reactPause) {
        isReactPause = reactPause;
    }

    private boolean isReactPause;

    public String getDigitType() {
        return digitType;
    }

    public void setDigitType(String digitType) {
        this.digitType = digitType;
    }

    private String digitType;


    private ReactManager() {
    }

    /**
     * Creates the instance on first call; no method clears the instance or its fields afterwards.
     */
    public static ReactManager getInstance() {
        if (one == null) {
            one = new ReactManager();
        }
        return one;
    }

    public void init(Application context) {
        mContext = context;
    }

    /**
     * Returns whatever setReactNativeHost last stored, or null if it was never called.
     */
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    public void setReactNativeHost(ReactNativeHost reactNativeHost) {
        mReactNativeHost = reactNativeHost;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getWxId() {
        return wxId;
    }

    public void setWxId(String wxId) {
        this.wxId = wxId;
    }

    public boolean isRoot() {
        return isRoot;
    }

    public void setRoot(boolean root) {
        isRoot = root;
    }
}
