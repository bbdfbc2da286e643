/*
 * Hands results to a JavaScript callback, either as a map with a single "error" key or as a bare
 * string. A React Native callback may be invoked only once, so each call uses up the callback it
 * receives.
 */
package com.app.ffcs.pkg.location;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableMap;

/**
 * 把结果交给 JS 回调
 */
public class ResponseHelper {

    /**
     * 回调 {error: message}
     */
    public void invokeError(Callback callback, String message) {
        WritableMap map = Arguments.createMap();
        map.putString("error", message);
        callback.invoke(map);
    }

    public void invokeAlive(Callback callback, String value) {
        callback.invoke(value);
    }
}
