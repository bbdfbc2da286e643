/*
 * Starts the main activity as the launcher does and checks the startup side effects. These are the
 * configuration exposed by ReactManager, the visible splash image, and the launch params saved to
 * SPUtils. It also checks the React Native instance: its component, bundle path, registered native
 * modules and view managers, and its current activity. The first test also prints a summary of
 * what the main screen holds. The second test stores a plugin record before startup and checks
 * that its bundle file becomes the JS bundle.
 */
package com.welravia.mediaConvergence;

import android.content.Intent;
import android.view.View;

import com.app.ffcs.bean.PluginBean;
import com.app.ffcs.manager.ReactManager;
import com.app.ffcs.model.PluginStoreModel;
import com.app.ffcs.pkg.communication.CommModule;
import com.app.ffcs.pkg.location.LocationModule;
import com.app.ffcs.pkg.share.ShareModule;
import com.app.ffcs.utils.AppUtils;
import com.app.ffcs.utils.SPUtils;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.welravia.mediaConvergence.app.FFApplication;
import com.welravia.mediaConvergence.pkg.orientation.DouYinModule;
import com.welravia.mediaConvergence.view.ReactviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * J1: the app as the manifest launches it. Also the README's start command: it prints what the main screen holds.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsMainScreenWithReactNative() {
        // The params extra is a JSON string; the test expects it back unchanged from the shared
        // preferences under the key "params".
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("params", "{\"page\":\"home\"}");
        ReactviewActivity activity = MainScreen.start(launch).activity;

        ReactManager config = ReactManager.getInstance();
        // These values come from the app's configuration and must match exactly; changing the
        // config resources changes these expectations.
        assertEquals("241014", config.getChannelId());
        assertEquals("x", config.getWxId());
        assertEquals("x", config.getQqKey());
        assertEquals("x", config.getWbKey());
        assertEquals("1", config.getDigitType());
        assertEquals("1", config.getBackgroundVersion());
        View splash = activity.findViewById(R.id.img_luanch);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertEquals("{\"page\":\"home\"}", SPUtils.getParam(activity, "params"));

        ReactInstanceManager react = FFApplication.getInstance().getReactNativeHost().getReactInstanceManager();
        ReactContext context = react.getCurrentReactContext();
        // React Native must have started the component named "BSTKit" and loaded the bundle from
        // assets when no plugin bundle is stored.
        assertEquals("BSTKit", react.getStartedComponent());
        assertEquals("assets://index.android.bundle", react.getJSBundleFile());
        assertNotNull(context.getNativeModule(CommModule.class));
        assertNotNull(context.getNativeModule(LocationModule.class));
        assertNotNull(context.getNativeModule(DouYinModule.class));
        assertNotNull(context.getNativeModule(ShareModule.class));
        // The view managers are ordered; the first one must be the cap-inset image manager.
        assertEquals("RCTImageCapInset", context.getViewManagers().get(0).getName());
        // Reference identity: the React context must point at this very activity instance, not at
        // another copy.
        assertTrue(context.getCurrentActivity() == activity);

        // Builds space-separated name lists, e.g. " CommModule LocationModule", for the printed
        // summary.
        StringBuilder modules = new StringBuilder();
        for (NativeModule module : context.getNativeModules()) {
            modules.append(' ').append(module.getName());
        }
        StringBuilder managers = new StringBuilder();
        for (ViewManager manager : context.getViewManagers()) {
            managers.append(' ').append(manager.getName());
        }
        System.out.println("Main screen: " + activity.getClass().getName()
                + "\n  splash img_luanch visible: " + (splash.getVisibility() == View.VISIBLE)
                + "\n  component: " + react.getStartedComponent()
                + "\n  JS bundle: " + react.getJSBundleFile()
                + "\n  native modules:" + modules
                + "\n  view managers:" + managers
                + "\n  events to JS: " + context.getEmittedEvents());
    }

    @Test
    public void loadsTheStoredPluginBundleOfThisVersion() throws Exception {
        FFApplication app = FFApplication.getInstance();
        // An empty file is enough; only its path is compared, not its content.
        File bundle = new File(app.getFilesDir(), "plugin.bundle");
        new FileOutputStream(bundle).close();
        PluginBean bean = new PluginBean();
        bean.id = 1;
        bean.active = true;
        bean.pluginName = bundle.getAbsolutePath();
        // The record carries the running app's own version name, which is the case the test name
        // calls "of this version".
        bean.versionName = AppUtils.getAppVersionName(app);
        // The record must be stored before startup, since the bundle path is chosen while the
        // screen starts.
        PluginStoreModel.getPluginStoreModel(app).set(bean);

        MainScreen.start();

        // The instance manager's bundle path must equal the stored file's absolute path instead of
        // the asset bundle.
        assertEquals(bundle.getAbsolutePath(), app.getReactNativeHost().getReactInstanceManager().getJSBundleFile());
    }
}
