// Stand-in for JPush's SDK entry point (cn.jpush.android.api.JPushInterface): keeps what it is given.
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class JPushInterface {

    private static boolean debugMode;
    private static Context context;
    private static final Map<Integer, BasicPushNotificationBuilder> builders = new HashMap<>();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * init only keeps the context here, while the real JPush SDK also starts its push service and
     * registers the device.
     */
    public static void init(Context ctx) {
        context = ctx;
    }

    public static void setPushNotificationBuilder(Integer builderId, BasicPushNotificationBuilder builder) {
        builders.put(builderId, builder);
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static Context getContext() {
        return context;
    }

    public static BasicPushNotificationBuilder getPushNotificationBuilder(Integer builderId) {
        return builders.get(builderId);
    }
}
