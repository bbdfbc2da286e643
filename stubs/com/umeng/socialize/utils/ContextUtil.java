// Stand-in for UMeng share's context helper: answers from the context UMConfigure.init was given.
package com.umeng.socialize.utils;

import com.umeng.commonsdk.UMConfigure;

public class ContextUtil {
    public static String getPackageName() {
        return UMConfigure.context == null ? null : UMConfigure.context.getPackageName();
    }
}
