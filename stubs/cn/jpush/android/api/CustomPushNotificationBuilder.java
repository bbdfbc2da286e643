// Stand-in for JPush's CustomPushNotificationBuilder (cn.jpush.android.api): a notification style with its own layout.
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder extends BasicPushNotificationBuilder {

    public int layoutIconDrawable;

    private final int layoutId;
    private final int iconViewId;
    private final int titleViewId;
    private final int textViewId;

    public CustomPushNotificationBuilder(Context context, int layoutId, int iconViewId, int titleViewId, int textViewId) {
        super(context);
        this.layoutId = layoutId;
        this.iconViewId = iconViewId;
        this.titleViewId = titleViewId;
        this.textViewId = textViewId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getIconViewId() {
        return iconViewId;
    }

    public int getTitleViewId() {
        return titleViewId;
    }

    public int getTextViewId() {
        return textViewId;
    }
}
