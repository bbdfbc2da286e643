/*
 * Forwards push setup and alias binding for this device to the com.igexin PushManager singleton.
 */
package com.welravia.gtpush.manager;

import android.content.Context;

import com.igexin.sdk.PushManager;

/**
 * 个推推送管理
 */
public class GTPushManager {

    private static GTPushManager one;

    private GTPushManager() {
    }

    /**
     * The instance is created lazily on the first call. It holds no state of its own, because
     * every method reaches the SDK through PushManager.getInstance().
     */
    public static GTPushManager getInstance() {
        if (one == null) {
            one = new GTPushManager();
        }
        return one;
    }

    public void initPush(Context context) {
        PushManager.getInstance().initialize(context);
    }

    public void setAlias(Context context, String alias) {
        PushManager.getInstance().bindAlias(context, alias);
    }

    /**
     * 只解除本设备与 alias 的绑定
     */
    public void delettAlias(Context context, String alias) {
        PushManager.getInstance().unBindAlias(context, alias, true);
    }
}
