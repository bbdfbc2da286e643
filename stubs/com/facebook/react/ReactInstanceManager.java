// Stand-in for React Native's ReactInstanceManager. The real bridge and JS engine are native libraries that
// cannot load on the JVM: this one creates the React context with every listed package's modules and view
// managers, notes the JS bundle it would load and the components started, and tracks the current activity.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

public class ReactInstanceManager {
    private final ReactNativeHost mHost;
    private ReactApplicationContext mCurrentReactContext;
    private String mJSBundleFile;
    private String mStartedComponent;
    private Bundle mLaunchOptions;

    ReactInstanceManager(ReactNativeHost host) {
        mHost = host;
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    /** The bundle the JS engine was handed: the host's bundle file, or the asset bundle. */
    public String getJSBundleFile() {
        return mJSBundleFile;
    }

    public String getStartedComponent() {
        return mStartedComponent;
    }

    public Bundle getLaunchOptions() {
        return mLaunchOptions;
    }

    void startApplication(String moduleName, Bundle launchOptions) {
        if (mCurrentReactContext == null) {
            String file = mHost.getJSBundleFile();
            mJSBundleFile = file != null ? file : "assets://" + mHost.getBundleAssetName();
            ReactApplicationContext context = new ReactApplicationContext(mHost.getApplication());
            for (ReactPackage reactPackage : mHost.getPackages()) {
                context.addNativeModules(reactPackage.createNativeModules(context));
                context.addViewManagers(reactPackage.createViewManagers(context));
            }
            mCurrentReactContext = context;
        }
        mStartedComponent = moduleName;
        mLaunchOptions = launchOptions;
    }

    public void onHostResume(Activity activity) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.setCurrentActivity(activity);
        }
    }

    public void onHostDestroy(Activity activity) {
        if (mCurrentReactContext != null && mCurrentReactContext.getCurrentActivity() == activity) {
            mCurrentReactContext.setCurrentActivity(null);
        }
    }
}
