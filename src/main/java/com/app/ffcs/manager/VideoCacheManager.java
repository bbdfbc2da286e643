/*
 * Lazily created single instance that only keeps the Activity passed to init, holding that
 * reference until init is called again.
 */
package com.app.ffcs.manager;

import android.app.Activity;

/**
 * 视频缓存管理
 */
public class VideoCacheManager {

    private static VideoCacheManager one;

    private Activity mActivity;

    private VideoCacheManager() {
    }

    public static VideoCacheManager getInstance() {
        if (one == null) {
            one = new VideoCacheManager();
        }
        return one;
    }

    public void init(Activity activity) {
        mActivity = activity;
    }
}
