/*
 * Reopens another app after a delay. onStartCommand reads the delay and the package name from the
 * intent extras, then posts a task on the service's handler. When that task runs, it starts the
 * package's launch intent and stops the service.
 */
package com.welravia.mediaConvergence.pkg.orientation.reOpendApp;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class killSelfService extends Service {

    private Handler handler = new Handler();
    private static long stopDelayed = 2000;
    private String PackageName;//要重新启动的包名

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart after the process was killed brings no intent, so nothing to reopen.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // stopDelayed is static, so the latest delay is shared by every instance. A missing
        // "Delayed" extra falls back to 2000 ms.
        stopDelayed = intent.getLongExtra("Delayed", 2000);
        PackageName = intent.getStringExtra("PackageName");
        handler.postDelayed(() -> {
            // 启动目标应用程序
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(PackageName);
            startActivity(launchIntent);
            // 停止服务
            stopSelf();

        }, stopDelayed);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
