/*
 * Sets up the application process for a React Native app and configures the shared ReactManager.
 * onCreate records static handles to the application and its context, then initializes the HTTP
 * server, the native library loader and the plugin store. It then reads and trims the channel id
 * and calls initUReact, which hands the host, channel values, share-platform ids and keys, version
 * fields and a root-check result to ReactManager. The embedded ReactNativeHost picks the JS bundle
 * from the latest stored plugin when that file exists, and lists every native package the JS side
 * can use.
 */
package com.welravia.mediaConvergence.app;

import android.app.Application;
import android.content.Context;
import android.support.annotation.Nullable;

import com.BV.LinearGradient.LinearGradientPackage;
import com.RNFetchBlob.RNFetchBlobPackage;
import com.airship.customwebview.CustomWebViewPackage;
import com.app.ffcs.bean.PluginBean;
import com.app.ffcs.http.HttpServer;
import com.app.ffcs.manager.ReactManager;
import com.app.ffcs.model.PluginStoreModel;
import com.app.ffcs.pdf.RCTPdfView;
import com.app.ffcs.pkg.communication.CommPackage;
import com.app.ffcs.pkg.location.LocationPackage;
import com.app.ffcs.pkg.native9patch.RCTImageCapInsetPackage;
import com.app.ffcs.pkg.share.SharePackage;
import com.app.ffcs.utils.AppUtils;
import com.app.ffcs.utils.SignedCertificate;
import com.brentvatne.react.ReactVideoPackage;
import com.dylanvann.fastimage.FastImageViewPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.modules.network.NewMainReactPackage;
import com.facebook.soloader.SoLoader;
import com.welravia.jpush.utils.FromRNDataPackage;
import com.welravia.mediaConvergence.R;
import com.welravia.mediaConvergence.pkg.orientation.DouYinPackage;
import com.welravia.mediaConvergence.pkg.orientation.OrientationPackage;
import com.imagepicker.ImagePickerPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.loveplusplus.update.AndroidAutoUpdatePackage;
import com.perrystreetsoftware.RNRtmpViewPackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.rnfs.RNFSPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class FFApplication extends Application implements ReactApplication {

    /**
     * Set in onCreate and read by getJSBundleFile, so it is null in any code that runs before
     * onCreate.
     */
    public static Context appContext;
    private static FFApplication instance;
    /**
     * Static and null until onCreate trims it; getChannelId exposes this trimmed value, not the
     * raw meta-data.
     */
    private static String channelId;
    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before initUReact, which passes getInstance() to ReactManager.init and would
        // otherwise pass null.
        instance = this;
        appContext = getApplicationContext();
        HttpServer.getInstance().init(appContext);
        SoLoader.init(this, false);
        PluginStoreModel.getPluginStoreModel(this).onCreate();
        // Channel from the manifest meta-data; the first two characters are a prefix and get dropped
        channelId = AppUtils.getChannel(this,"UMENG_CHANNEL");
        // Example: "AB1234" has length 6, so it becomes "1234"; a value of two characters or fewer
        // is kept unchanged.
        if(channelId.length() > 2){
            channelId = channelId.substring(2,channelId.length());
        }
        initUReact();
    }

    /**
     * Passes the app configuration to the ReactManager.
     */
    private void initUReact() {
        // The host passed next is the same object that getReactNativeHost returns, so ReactManager
        // and the framework share one host.
        ReactManager.getInstance().init(getInstance());
        ReactManager.getInstance().setReactNativeHost(getReactNativeHost());

        ReactManager.getInstance().setChannelId(channelId);
        ReactManager.getInstance().setChannelCode(getResources().getString(R.string.channel_code));

        ReactManager.getInstance().setWxId(getResources().getString(R.string.wxId));
        ReactManager.getInstance().setWxKey(getResources().getString(R.string.wxKey));

        ReactManager.getInstance().setQqId(getResources().getString(R.string.qqId));
        ReactManager.getInstance().setQqKey(getResources().getString(R.string.qqKey));

        ReactManager.getInstance().setWbId(getResources().getString(R.string.wbId));
        ReactManager.getInstance().setWbKey(getResources().getString(R.string.wbKey));

        ReactManager.getInstance().setBackgroundVersion(getResources().getString(R.string.backgroundVersion));
        ReactManager.getInstance().setDigitType(getResources().getString(R.string.digitType));

        // Whether the device is rooted
        ReactManager.getInstance().setRoot(SignedCertificate.checkRootWhichSU() || SignedCertificate.isDeviceRooted() || SignedCertificate.checkRootPathSU());
    }

    /**
     * Built by the field initializer while the application object is constructed, before onCreate,
     * but its methods are only called later by the framework or ReactManager.
     */
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Nullable
        @Override
        public String getJSBundleFile() {
            // pluginName is used as a file path; a recorded plugin whose file has been deleted
            // falls back to the default bundle from super.
            PluginBean pluginBean = PluginStoreModel.getPluginStoreModel(appContext).getLatelyPlugin();
            if (pluginBean != null) {

                File file = new File(pluginBean.pluginName);
                if (file.exists()) {
                    return pluginBean.pluginName;
                } else {
                    return super.getJSBundleFile();
                }
            } else {
                return super.getJSBundleFile();
            }
        }
        @Override
        public boolean getUseDeveloperSupport() {
            // With developer support off, the JS always comes from getJSBundleFile rather than a
            // development server.
            return false;
        }

        @Override
        public List<ReactPackage> getPackages() {
            // A native module or view is only reachable from JS if its package appears in this
            // list.
            return Arrays.<ReactPackage>asList(
                    new DouYinPackage(),
                    new NewMainReactPackage(),
                    new OrientationPackage(),
                    new ReactVideoPackage(),
                    new LinearGradientPackage(),
                    new CustomWebViewPackage(),
                    new ImagePickerPackage(),
                    new RNDeviceInfo(true),
                    new CommPackage(),
                    new LocationPackage(),
                    new SharePackage(),
                    new AsyncStoragePackage(),
                    new AndroidAutoUpdatePackage(),
                    new RNFetchBlobPackage(),
                    new RNFSPackage(),
                    new RNRtmpViewPackage(),
                    new FromRNDataPackage(),
                    new RCTImageCapInsetPackage(),
                    new RCTPdfView(),
                    new RNGestureHandlerPackage(),
                    new FastImageViewPackage()
            );
        }

        @Override
        public String getJSMainModuleName() {
            // Names the entry module inside the bundle that the host loads.
            return "index";
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static FFApplication getInstance() {
        return instance;
    }

    public static String getChannelId() {
        return channelId;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
