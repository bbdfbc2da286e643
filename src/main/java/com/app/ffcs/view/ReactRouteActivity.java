/*
 * Runs the React Native component "BSTKit" in its own activity, with the Intent's "Bundle" extra
 * as its launch props.
 */
package com.app.ffcs.view;

import android.os.Bundle;

import com.facebook.react.ReactActivity;

/**
 * 打开单个路由的 React 页面, "Bundle" 中的 routeName/routeParams 作为启动参数
 */
public class ReactRouteActivity extends ReactActivity {

    @Override
    protected String getMainComponentName() {
        return "BSTKit";
    }

    @Override
    protected Bundle getLaunchOptions() {
        return getIntent().getBundleExtra("Bundle");
    }
}
