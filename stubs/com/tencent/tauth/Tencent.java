// Stand-in for Tencent's QQ open SDK entry point: keeps the permission flag it is given.
package com.tencent.tauth;

public class Tencent {
    public static boolean isPermissionGranted;

    public static void setIsPermissionGranted(boolean granted) {
        isPermissionGranted = granted;
    }
}
