/*
 * Base for React screens that overrides loadApp to show a layout chosen by the subclass and put
 * the React root view inside that layout's react_container, rather than making the root view the
 * whole content.
 */
package com.app.ffcs.preloadreact;

import android.view.ViewGroup;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactRootView;
import com.welravia.mediaConvergence.R;

/**
 * React 页面基类: 显示 getLayoutResId() 的布局, React 根视图放在启动页 img_luanch 之下
 */
public abstract class PreLoadReactActivity extends ReactActivity {

    public abstract int getLayoutResId();

    @Override
    protected void loadApp(String appKey) {
        // The layout has to be set before findViewById, and it must contain react_container,
        // otherwise container is null.
        setContentView(getLayoutResId());
        ReactRootView rootView = createRootView();
        rootView.startReactApplication(getReactInstanceManager(), appKey, getLaunchOptions());
        ViewGroup container = (ViewGroup) findViewById(R.id.react_container);
        // Index 0 places the root view behind the container's existing children, so they are drawn
        // over it for as long as they stay.
        container.addView(rootView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
