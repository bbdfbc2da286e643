/*
 * Lazily created single entry point that starts ScanActivity for a result; the decoded text
 * reaches the caller's onActivityResult under the "scan_result" extra that ScanActivity sets.
 */
package com.app.ffcs.manager;

import android.app.Activity;
import android.content.Intent;

import com.app.ffcs.scan.zbar.ScanActivity;

/**
 * 多功能管理器
 */
public class MultiFuncManager {

    private static MultiFuncManager one;

    private MultiFuncManager() {
    }

    public static MultiFuncManager getInstance() {
        if (one == null) {
            one = new MultiFuncManager();
        }
        return one;
    }

    /**
     * 打开扫码页, 结果回到 activity 的 onActivityResult
     */
    public void openScan(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ScanActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
