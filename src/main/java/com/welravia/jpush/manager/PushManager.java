/*
 * Lazily creates one shared PushManager that records a context and starts the JPush SDK with its
 * debug logging turned off. initPush stores the context and then calls init, while calling init
 * directly starts JPush without storing anything.
 */
package com.welravia.jpush.manager;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * =============================================================================
 * @文件描述：推送管理类
 *
 *
 * =============================================================================
 */

public class PushManager {
    private static Context mContext = null;
    private static PushManager one = null;

    private PushManager() {
    }

    public static PushManager getInstance() {
        if (one == null) {
            one = new PushManager();
        }
        return one;
    }

    /**
     * 初始化推送
     *
     * @param context
     */
    public void initPush(Context context) {
        //保存上下文
        mContext = context;
        //初始化JPush
        init(context);
    }


    /**
     * The context is handed straight to JPushInterface.init, so mContext keeps whatever initPush
     * last stored, or stays null if only init was ever called.
     */
    public void init(Context context){
        JPushInterface.setDebugMode(false);  // 关闭日志
        JPushInterface.init(context);         // 初始化 JPush
    }
}
