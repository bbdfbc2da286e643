// Stand-in for React Native's PermissionListener: answered with a permission request's result.
package com.facebook.react.modules.core;

public interface PermissionListener {
    /** True when the listener is done and can be dropped. */
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
