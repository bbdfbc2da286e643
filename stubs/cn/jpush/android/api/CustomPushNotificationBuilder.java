// Stand-in for JPush's CustomPushNotificationBuilder (cn.jpush.android.api): a notification style with its own layout.
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder extends BasicPushNotificationBuilder {

    public int layoutIconDrawable;

    private final int layoutId;

    public CustomPushNotificationBuilder(Context context, int layoutId, int iconViewId, int titleViewId, int textViewId) {
        super(context);
        this.layoutId = layoutId;
    }

    public int getLayoutId() {
        return layoutId;
    }
}
