// Stand-in for JPush's BasicPushNotificationBuilder (cn.jpush.android.api): a notification style's settings.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

    public int statusBarDrawable;

    private final Context context;

    public BasicPushNotificationBuilder(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
