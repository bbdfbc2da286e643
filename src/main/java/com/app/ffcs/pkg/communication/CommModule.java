/*
 * Exposes native Android features to React Native as a bridge module: each @ReactMethod can be
 * called from JavaScript and answers through a Callback or Promise, or not at all, while
 * nativeCallRn pushes strings the other way as "nativeCallRn" events. The methods cover permission
 * and settings checks, launcher badge counts, a window-wide gray filter, status-bar flags, text
 * encoding and SM4/MD5/3DES helpers, launching map apps and a mini program, multipart upload,
 * video compression and cache cleanup. Shared state is small: count drives the badge, and recorder
 * plus audioFile link startRecordVoice to stopRecordVoice, so stop expects a prior start. Recorded
 * audio or a chosen file is delivered to the pending Uri-array ValueCallback held by
 * ValueCallManager, which is cleared after each delivery or cancel.
 */
package com.app.ffcs.pkg.communication;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.app.ffcs.cache.VideoCache;
import com.app.ffcs.http.FormParams;
import com.app.ffcs.http.HttpServer;
import com.app.ffcs.manager.ReactManager;
import com.app.ffcs.manager.ValueCallManager;
import com.app.ffcs.model.RNEvent;
import com.app.ffcs.noticefication.AppShortCutUtil;
import com.app.ffcs.pictures.DeviceUtils;
import com.app.ffcs.pictures.ExtractFrameWorkThread;
import com.app.ffcs.pictures.ExtractVideoInfoUtil;
import com.app.ffcs.pkg.share.ShareModule;
import com.app.ffcs.rxjava.RxBus;
import com.app.ffcs.scan.zbar.ScanActivity;
import com.app.ffcs.service.DownloadPluginService;
import com.app.ffcs.utils.AppUtils;
import com.app.ffcs.utils.BPMUtils;
import com.app.ffcs.utils.CleanDataUtils;
import com.app.ffcs.utils.DESUtil;
import com.app.ffcs.utils.FileUtils;
import com.app.ffcs.utils.MathUtils;
import com.app.ffcs.utils.PhoneUtils;
import com.app.ffcs.utils.SM4Utils;
import com.app.ffcs.utils.Util;
import com.app.ffcs.videocompressor.VideoCompress;
import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.film.player.FilmPlayerManager;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.utils.ContextUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CommModule extends ReactContextBaseJavaModule {
    /**
     * JavaScript finds the module under this string because getName returns it, so renaming it
     * changes the lookup key on the JS side.
     */
    public static final String MODULE_NAME = "CommModule";
    /**
     * Event name used by nativeCallRn; JS listeners must subscribe to exactly this string to
     * receive native messages.
     */
    public static final String EVENT_NAME = "nativeCallRn";
    /**
     * Badge counter kept only in this module instance's memory; it starts at 0 whenever a new
     * instance is built and is changed only by setCount and setCountZero.
     */
    public int count = 0;
    /**
     * Same context handed to the superclass; used for resources, the package manager, the cache
     * dir and the JS event emitter.
     */
    private ReactApplicationContext mContext;
    /**
     * Non-null only while a recording begun by startRecordVoice is live; every stop or failure
     * path releases it and sets it back to null.
     */
    public MediaRecorder recorder;
    private String absolutePath;
    /**
     * Set by startRecordVoice and read by stopRecordVoice; if stop runs before any start, reading
     * its path throws and the catch there cancels the pending upload instead.
     */
    private File audioFile;

    public CommModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
    }

    @ReactMethod
    public void initWindowsTTS(String appId, String ApiKey) {


    }

    /**
     * Not a bridge method, so native Java code calls it; the string goes through the device event
     * emitter to every JS listener registered for EVENT_NAME.
     */
    public void nativeCallRn(String str) {
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(EVENT_NAME, str);
    }

    /**
     * 获取android id
     */
    @ReactMethod
    public void getAndroidId(Callback callback) {
        // The callback receives the ANDROID_ID string exactly as Settings.Secure returns it,
        // without trimming or hashing.
        String androidID = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        callback.invoke(androidID);
    }

    /*
     * 设置桌面角标
     * */
    @ReactMethod
    public void setCount() {
        Activity activity = getCurrentActivity();
        // Incremented before use, so the first call shows 1 and the second 2; the launcher never
        // reports its own badge value back.
        count++;
        AppShortCutUtil.setCount(count, activity);
    }

    @ReactMethod
    public void setCountZero() {
        Activity activity = getCurrentActivity();
        // Resetting the field as well as the badge means the next setCount shows 1 again.
        count = 0;
        AppShortCutUtil.setCount(0, activity);
    }

    /**
     * 下载插件
     */
    @ReactMethod
    public void downloadPlugin(String url, String version) {
        Activity activity = getCurrentActivity();
        Intent intentApk = new Intent(activity.getApplicationContext(), DownloadPluginService.class);
        intentApk.putExtra("url", url);
        // The version arrives as a string and is parsed to int for the service, e.g. "3" becomes
        // 3; a non-numeric value such as "1.2" throws NumberFormatException before the service
        // starts.
        intentApk.putExtra("version", Integer.parseInt(version));
        activity.startService(intentApk);
    }

    /**
     * 跳设置页面
     */
    @ReactMethod
    public void toSelfSetting() {
        Activity activity = getCurrentActivity();
        Intent mIntent = new Intent();
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // GINGERBREAD is API 9 and FROYO is API 8, so exactly one branch applies on any device:
        // the package details page on 9 and above, the legacy settings component below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            mIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            mIntent.setAction(Intent.ACTION_VIEW);
            // The legacy settings screen takes the package name through this extra instead of a
            // package: URI.
            mIntent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
            mIntent.putExtra("com.android.settings.ApplicationPkgName", activity.getPackageName());
        }
        activity.startActivity(mIntent);
    }

    @ReactMethod
    public void isNotification(Callback callback) {
        Activity activity = getCurrentActivity();
        NotificationManagerCompat manager = NotificationManagerCompat.from(activity);
        // areNotificationsEnabled方法的有效性官方只最低支持到API 19，低于19的仍可调用此方法不过只会返回true，即默认为用户已经开启了通知。
        boolean isOpened = manager.areNotificationsEnabled();
        // The callback receives a single boolean; per the note above, devices below API 19 always
        // report true.
        callback.invoke(isOpened);
    }

    //位置服务状态
    @ReactMethod
    public void isLocServiceEnable(Callback isEnabled) {
        Activity activity = getCurrentActivity();
        boolean enabled = true;
        // Only the fine-location permission grant is checked; the system location switch is not
        // consulted, so true here means the permission is granted.
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            isEnabled.invoke(false);
            return;
        }

        isEnabled.invoke(enabled);
    }

    /**
     * 判断是否开启了相机权限
     */
    @ReactMethod
    public void isCAMERAEnable(Callback isEnabled) {
        // The callback gets false when the camera permission is not granted and true otherwise.
        Activity activity = getCurrentActivity();
        boolean enabled = true;
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            isEnabled.invoke(false);
            return;
        }

        isEnabled.invoke(enabled);
    }

    /**
     * 写存储
     */
    @ReactMethod
    public void isWriteEnable(Callback isEnabled) {
        // Same pattern for WRITE_EXTERNAL_STORAGE: false when not granted, true otherwise.
        Activity activity = getCurrentActivity();
        boolean enabled = true;
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            isEnabled.invoke(false);
            return;
        }

        isEnabled.invoke(enabled);
    }


    //跳转通知设置
    @ReactMethod
    public void openNotificationSetting() {
        Activity activity = getCurrentActivity();
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // android 8.0引导
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            // On Android 8 and above the package is passed under the platform extra name rather
            // than the older app_package key.
            intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // android 5.0-7.0
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", activity.getPackageName());
            // The 5.0 to 7.x screen needs both the package name and the app's uid to pick the
            // right app.
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        } else {
            // 其他
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        // setFlags replaces any flags set earlier, leaving only NEW_TASK on the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    //设置黑白
    @ReactMethod
    public void themGray() {
        Activity activity = getCurrentActivity();
        // View layer changes must run on the UI thread, while bridge methods are called off it, so
        // the work is posted to the activity.
        activity.runOnUiThread(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void run() {
                Paint paint = new Paint();
                ColorMatrix cm = new ColorMatrix();
                // Saturation 0 maps every color to its gray level; the filter sits on the paint of
                // a hardware layer over the decor view, so the whole window renders gray.
                cm.setSaturation(0);
                ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
                paint.setColorFilter(f);
                activity.getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
            }
        });
    }

    //还原设置
    @ReactMethod
    public void themSof() {
        Activity activity = getCurrentActivity();
        activity.runOnUiThread(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void run() {
                Paint paint = new Paint();
                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(0);
                ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
                paint.setColorFilter(f);
                // Switching the decor view back to LAYER_TYPE_NONE removes the layer whose paint
                // carried the gray filter, which restores normal colors.
                activity.getWindow().getDecorView().setLayerType(View.LAYER_TYPE_NONE, paint);
            }
        });
    }

    /*
       SM4加密
    */
    @ReactMethod
    public void SM4Encryp(String text, Callback callback) {
        SM4Utils sm4 = new SM4Utils();
        // The key is set on the instance for each call, and hexString false makes SM4Utils treat
        // it as text rather than hex.
        sm4.secretKey = "YOUR_SM4_SECRET_";
        sm4.hexString = false;   //false将密钥当为文本 true 将密钥当为Hex
        // The input is first turned into a hex string by Util.str2HexStr and then encrypted in ECB
        // mode; SM4Decrypt reverses this by decrypting and then calling Util.hexStr2Str.
        String encryptText = sm4.EncryptData_ECB(Util.str2HexStr(text));
        callback.invoke(encryptText);
    }

    /*
        MD5加密
     */
    @ReactMethod
    public void MD5Encryp(String text, Callback callback) {
        // The callback receives whatever digest string MathUtils.MD5 returns for the text.
        String encryptText = MathUtils.MD5(text);
        callback.invoke(encryptText);
    }

    /*
         微信启动小程序
     */
    @ReactMethod
    public void MiniProgram(String appId, String username, String path) {
        Activity activity = getCurrentActivity();
        // The target app's launcher activity is brought to the front first, then the mini-program
        // request is sent through the open SDK; if ShareModule reports the app unavailable, only a
        // toast is shown.
        if (ShareModule.isWeixinAvilible(activity)) {
            Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(launchIntent.getComponent());
            activity.startActivity(intent);
            // The API object is built per call with the appId from JS and is not registered or
            // kept anywhere in this class.
            IWXAPI wxapi = WXAPIFactory.createWXAPI(mContext, appId);

            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = username;  // 填小程序原始id
            req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            // The release type is always requested, whatever the caller wants.
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            wxapi.sendReq(req);
        } else {
            Toast.makeText(activity, "请先安装微信", Toast.LENGTH_LONG).show();
        }
    }

    @ReactMethod
    private void goToGaodeMap(String lat, String lng, String title) {
        try {
            if (isInstalled("com.autonavi.minimap")) {
                // Latitude and longitude are inserted as given, while the title is URI-encoded
                // because it may hold spaces or CJK text, e.g. "A B" becomes "A%20B".
                String uri = "androidamap://viewMap?sourceApplication=" + ContextUtil.getPackageName() + "&lat=" + lat + "&lon=" + lng + "&poiname=" + Uri.encode(title) + "&dev=0";
                Intent mIntent = new Intent();
                mIntent.setAction("android.intent.action.VIEW");
                mIntent.addCategory("android.intent.category.DEFAULT");
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Restricting the intent to the map package makes only that app resolve the view
                // URI, so no chooser appears.
                mIntent.setPackage("com.autonavi.minimap");
                mIntent.setData(Uri.parse(uri));
                getCurrentActivity().startActivity(mIntent);
            } else {
                Toast.makeText(mContext, "请先安装高德地图客户端", Toast.LENGTH_LONG).show();
            }
        } catch (NumberFormatException e2) {
        }
    }

    /**
     * 跳转百度地图客户端
     *
     * @param lat 目的地纬度
     * @param lng 目的地经度
     */
    @ReactMethod
    private void goToBaiduMap(String lat, String lng, String title) {
        try {
            if (isInstalled("com.baidu.BaiduMap")) {
                // The coordinates are declared as gcj02 in the URI and are passed through
                // unchanged; the title fills both title and content.
                String uri = "baidumap://map/marker?location=" + lat + "," + lng + "&title=" + Uri.encode(title) + "&content=" + Uri.encode(title) + "&coord_type=gcj02&src=" + ContextUtil.getPackageName();
                Intent intent = new Intent();
                intent.setData(Uri.parse(uri));
                // No package is set here, so the system picks the handler from the URI scheme
                // alone.
                getCurrentActivity().startActivity(intent); // 启动调用

            } else {//未安装
                Toast.makeText(mContext, "请先安装百度地图客户端", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 百度地图Bd09经纬度转高德经纬度GCJ02
     */
    public static LatLng BD2GCJ(LatLng bd09) {
        // Subtracts the fixed offsets and then works in polar form with longitude as x and
        // latitude as y, nudging radius and angle by small sin and cos terms; e.g. input lat
        // 0.006, lng 0.0065 gives x = y = 0, z = 0 and output (0, 0).
        double x = bd09.longitude - 0.0065;
        double y = bd09.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI);
        double gg_lng = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        return new LatLng(gg_lat, gg_lng);
    }

    /**
     * 高德地图 转 百度
     */
    public static LatLng GCJ2BD(LatLng gcj02) {
        // Applies the nudges in the other direction and adds the offsets back at the end; e.g.
        // input (0, 0) gives z = 0, so the result is lat 0.006, lng 0.0065.
        double x = gcj02.longitude;
        double y = gcj02.latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI);
        double bd_lng = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new LatLng(bd_lat, bd_lng);
    }

    /**
     * 判断是否安装百度或高德地图，true 已安装或者false 未安装
     */
    @ReactMethod
    private boolean isInstalled(String packageName) {
        // Scans the whole installed-package list linearly and returns true on the first exact name
        // match; a null list counts as not installed, and flags 0 ask for no extra package
        // details.
        PackageManager manager = mContext.getPackageManager();
        List<PackageInfo> pkgList = manager.getInstalledPackages(0);
        if (null == pkgList) {
            return false;
        }
        for (int i = 0; i < pkgList.size(); i++) {
            PackageInfo pI = pkgList.get(i);
            if (pI.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    @ReactMethod
    private void isInstalledRN(String packageName, Callback callback) {
        // Same scan as isInstalled but answered through the callback; a null list or no match
        // yields false.
        PackageManager manager = mContext.getPackageManager();
        List<PackageInfo> pkgList = manager.getInstalledPackages(0);
        boolean installed = false;
        if (null == pkgList) {
            callback.invoke(installed);
            return;
        }

        if (null != pkgList) {
            installed = false;
            // The loop runs to the end of the list even after a match; installed stays true once
            // set.
            for (int i = 0; i < pkgList.size(); i++) {
                PackageInfo pI = pkgList.get(i);
                if (pI.packageName.equals(packageName)) {
                    installed = true;
                }
            }
        }

        callback.invoke(installed);
    }

    /*
      SM4解密
   */
    @ReactMethod
    public void SM4Decrypt(final String text, final Callback callback) {
        final SM4Utils sm4 = new SM4Utils();
        sm4.secretKey = "YOUR_SM4_SECRET_";
        sm4.hexString = false;   //false将密钥当为文本 true 将密钥当为Hex

        // The decrypt step runs inside an RxJava chain on Schedulers.io(), so a thrown exception
        // reaches onError instead of escaping the bridge call.
        Observable.just(mContext).flatMap(new Func1<Context, Observable<String>>() {
            @Override
            public Observable<String> call(Context context) {
                return Observable.just(context).map(new Func1<Context, String>() {
                    @Override
                    public String call(Context context) {
                        String encryptText = sm4.DecryptData_ECB(text);
                        return Util.hexStr2Str(encryptText);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Failure and success both arrive as a single string argument, so JS receives
                // either the plaintext or the exception message.
                callback.invoke(e.getMessage());
            }

            @Override
            public void onNext(String s) {
                callback.invoke(s);

            }
        });
    }

    @ReactMethod
    public void stringToHex(String text, Callback callback) {
        // The callback receives the hex text built by Util.str2HexStr, the same encoding SM4Encryp
        // applies before encrypting.
        String Hex = Util.str2HexStr(text);
        callback.invoke(Hex);
    }

    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    @ReactMethod
    public void stringToBase64(String text, Callback callback) {
        // getBytes uses the platform default charset, which is UTF-8 on Android; NO_WRAP keeps the
        // Base64 output on one line with no newline characters.
        String base64 = Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
        callback.invoke(base64);
    }

    @ReactMethod
    public void stringTo3DESSha1(String und, String text, Callback callback) throws Exception {
        // Exceptions from DESUtil are not caught here and leave the method through its throws
        // clause.
        String enStr = DESUtil.encodeSha1(und, text);
        callback.invoke(enStr);
    }

    @ReactMethod
    public void stringTo3DES(String und, String text, Callback callback) throws Exception {
        // Same as stringTo3DESSha1 but calls DESUtil.encode; the callback receives its result
        // string.
        String enStr = DESUtil.encode(und, text);
        callback.invoke(enStr);
    }


    @ReactMethod
    public void hexToString(final String text, final Callback callback) {
        // Same io-scheduler pattern as SM4Decrypt, without the decryption step; a malformed hex
        // string surfaces as the error message in the callback.
        Observable.just(mContext).flatMap(new Func1<Context, Observable<String>>() {
            @Override
            public Observable<String> call(Context context) {
                return Observable.just(context).map(new Func1<Context, String>() {
                    @Override
                    public String call(Context context) {
                        return Util.hexStr2Str(text);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callback.invoke(e.getMessage());
            }

            @Override
            public void onNext(String s) {
                callback.invoke(s);
            }
        });
    }

    @ReactMethod
    public void tintDrawable(final String resoult, final String color, final String name, final Callback callback) {

        Observable.just(mContext).flatMap(new Func1<Context, Observable<String>>() {
            @Override
            public Observable<String> call(Context context) {
                return Observable.just(context).map(new Func1<Context, String>() {
                    @Override
                    public String call(Context context) {
                        // The drawable is looked up by name, tinted with a color parsed by
                        // Color.parseColor (for example "#FF0000"), drawn to a bitmap and saved;
                        // an unparsable color throws IllegalArgumentException, which reaches
                        // onError.
                        int resourceId = BPMUtils.getResIdByName(mContext, resoult, "drawable");
                        Drawable drawable = mContext.getResources().getDrawable(resourceId);
                        Drawable newdrawable = BPMUtils.setTintDrawable(drawable, ColorStateList.valueOf(Color.parseColor(color)));
                        Bitmap bitmap = BPMUtils.drawableToBitmap(newdrawable);
                        // The string returned by BPMUtils.saveImageToGallery is what the callback
                        // finally receives.
                        return BPMUtils.saveImageToGallery(mContext, bitmap, name);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callback.invoke(e.getMessage());
            }

            @Override
            public void onNext(String s) {
                callback.invoke(s);
            }
        });
    }

    @ReactMethod
    public void getMeta(String key, Callback callback) {
        // The callback receives whatever AppUtils.getChannel returns for the given key, read
        // through the application context.
        String _values = AppUtils.getChannel(mContext.getApplicationContext(), key);
        callback.invoke(_values);
    }

    @ReactMethod
    public void openScanView() {
        Activity activity = getCurrentActivity();
        Intent intent = new Intent(activity, ScanActivity.class);
        // The scan result goes to the activity's onActivityResult with request code 1, not back to
        // this module or a JS callback.
        activity.startActivityForResult(intent, 1);
    }

    @ReactMethod
    public void openPressionView() {
        Activity activity = getCurrentActivity();
        Intent intent = new Intent(activity, ScanActivity.class);
        // Starts the same scanner with the same request code 1 as openScanView, so the activity
        // cannot tell these two callers apart.
        activity.startActivityForResult(intent, 1);
    }

    /**
     * 获取图片的 uri 原生端用
     */
    @ReactMethod
    public void imageToUri(String imageName, Callback callback) {

        Activity activity = getCurrentActivity();
        int resId = BPMUtils.getResIdByName(mContext, imageName, "drawable");
        final Resources r = activity.getResources();

        Uri imageuri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + r.getResourcePackageName(resId)
                + '/' + r.getResourceTypeName(resId) + '/' + r.getResourceEntryName(resId));
        callback.invoke(imageuri.toString());
    }

    //分发图片
    @ReactMethod
    public void postMultipart(ReadableMap param, final Callback callback) {
        try {
            FormParams formParams = new FormParams();

            String params = null;
            // Each key is optional; a missing key leaves its variable null, and isBL defaults to
            // false.
            if (param.hasKey("params"))
                params = param.getString("params");
            String url = null;
            if (param.hasKey("url"))
                url = param.getString("url");
            String token = null;
            if (param.hasKey("token"))
                token = param.getString("token");
            String type = null;
            if (param.hasKey("type"))
                type = param.getString("type");
            if (param.hasKey("fileKey"))
                formParams.setFileKey(param.getString("fileKey"));
            boolean isBL = false;
            if (param.hasKey("isBL"))
                isBL = param.getBoolean("isBL");

            // params must be the text of a JSON object; its "files" entry lists file paths or
            // URIs, and every other entry becomes a plain form field.
            JSONObject jsonObject = new JSONObject(params);
            Iterator<String> iterator = jsonObject.keys();
            List<File> files = new ArrayList<>();
            Map<String, String> paramsMap = new HashMap<>();
            String key;
            while (iterator.hasNext()) {
                key = iterator.next();
                if (key.equals("files")) {
                    // getString returns the value's JSON text, so "files" may be either a real
                    // array or a string holding one; both are parsed again as an array here.
                    JSONArray jsonArray = new JSONArray(jsonObject.getString(key));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String p = jsonArray.getString(i);
                        Uri uri = Uri.parse(p);
                        if (p.indexOf("content") == -1 && isBL)
                            files.add(new File(p));
                        else
                            files.add(new File(FileUtils.getPath(mContext, uri)));
                    }
                } else {
                    // getString coerces non-string values to text, so a number 5 is sent as "5".
                    paramsMap.put(key, jsonObject.getString(key));
                }
            }
            // Files are attached only when at least one was listed, so a request may carry form
            // fields alone.
            if (files.size() > 0)
                formParams.setFiles(files);
            formParams.setParams(paramsMap);
            formParams.setToken(token);
            formParams.setUrl(url);
            // The upload is subscribed on a new thread and observed on the main thread; the
            // callback receives the response string or the error message.
            HttpServer.getInstance().postMultipart(formParams).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    callback.invoke(e.getMessage());
                }

                @Override
                public void onNext(String response) {
                    callback.invoke(response);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            callback.invoke(e.getMessage());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            callback.invoke(e.getMessage());
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
            callback.invoke(nullPointerException.getMessage());
        }

    }

    public void cutVideoFrame(String path, String destFileName) {
        try {
            // The poster file goes under a "poster" folder named after destFileName, so each
            // compressed video and its poster share a base name.
            File posterFile = FileUtils.createNewFile(FileUtils.getExtFile(mContext, "poster" + File.separator + destFileName));

            ExtractVideoInfoUtil videoInfo = new ExtractVideoInfoUtil(path, mContext);
            // The video length is parsed to a long and used as the end of the extraction range
            // starting at 0.
            long timeMs = Long.valueOf(videoInfo.getVideoLength());
            // Frames are half the screen width, e.g. 540 pixels on a 1080-pixel-wide screen, and
            // 55 dp tall converted to pixels.
            int width = DeviceUtils.getScreenWidth(mContext) / 2;
            int height = DeviceUtils.dip2px(mContext, 55);
            ExtractFrameWorkThread eft = new ExtractFrameWorkThread(width, height, new Handler(), path, posterFile.getAbsolutePath(), 0, timeMs, 2);
            // Frame extraction runs on its own thread, and any exception while setting it up is
            // swallowed so compression still proceeds.
            eft.start();
        } catch (Exception e) {
        }

    }

    //视频压缩,从相册获取
    @ReactMethod
    private void compressVideo(ReadableMap param, final Callback callback) {
        try {
            // The default output name is "compress" plus the formatted current date; a "destName"
            // key from JS replaces it.
            String destName = "compress" + MathUtils.dateToStr(new Date());

            String videoPath = null;
            if (param.hasKey("videoPath"))
                videoPath = param.getString("videoPath");
            String pathName = null;
            if (param.hasKey("pathName"))
                pathName = param.getString("pathName");
            if (param.hasKey("destName"))
                destName = param.getString("destName");
            File appFolder = FileUtils.getTempDirectoryPath(mContext);
            File dest = new File(appFolder.getAbsolutePath());
            // The compressed file is created in the temp directory as destName plus ".mp4", e.g.
            // "clip" becomes clip.mp4.
            File zip = FileUtils.createNewFile(dest, destName + ".mp4");
            String zipPath = zip.getAbsolutePath();

            // content: URIs are resolved to a file path before both poster extraction and
            // compression; a missing videoPath makes this call throw, and the outer catch sends
            // the message to the callback.
            if (videoPath.startsWith("content:")) {
                Uri uri = Uri.parse(videoPath);
                videoPath = FileUtils.getPath(mContext, uri);
            }
            cutVideoFrame(videoPath, destName);
            // Compression runs asynchronously; the callback receives the output path from
            // onSuccess or the text "compress failed" from onFail.
            VideoCompress.compressVideoLow(videoPath, zipPath, new VideoCompress.CompressListener() {
                @Override
                public void onStart() {
                    //Start Compress
                }

                @Override
                public void onSuccess() {
                    //finish
                    try {
                        callback.invoke(zipPath);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFail() {
                    //Failed
                    callback.invoke("compress failed");
                }

                @Override
                public void onProgress(float percent) {
                    //Progress

                }

            });
        } catch (Exception e) {
            callback.invoke(e.getMessage());
        }
    }


    @ReactMethod
    private void uploadeb(String base64) {
        try {
            // The string argument is used as a file path, not decoded, and its file URI is
            // delivered to the pending Uri-array callback.
            File file = new File(base64);
            Uri uri = Uri.fromFile(file);
            ValueCallManager.getInstance().getUploadCallbackAboveL().onReceiveValue(new Uri[]{uri});
            // Clearing the callback after delivery stops the same upload request from being
            // answered twice.
            ValueCallManager.getInstance().setUploadCallbackAboveL(null);

        } catch (Exception e) {
            // Any failure, including no pending callback, cancels through launchCanCle, which does
            // nothing when no callback is set.
            launchCanCle();
        }
    }

    @ReactMethod
    public void playWindowsTTS(String text, final Callback callback) {
        callback.invoke(-1);

    }

    /*暂停*/
    @ReactMethod
    public void stopWindowsTT(final Callback callback) {
        callback.invoke(-1);

    }

    /*停止*/
    @ReactMethod
    public void closWindowsTT(final Callback callback) {
        callback.invoke(-1);

    }


    @ReactMethod
    public void getIpAddress(Callback callback) {
        // The address object from PhoneUtils is turned to text and trimmed before it is returned.
        String ipAddress = PhoneUtils.getIpAddress().toString().trim();
        callback.invoke(ipAddress);
    }


    @ReactMethod
    public void getTotalCacheSize(Callback callback) {
        // The size arrives as a string already formatted by CleanDataUtils; the three clear
        // methods below send no reply to JS.
        String size = CleanDataUtils.getTotalCacheSize(mContext);
        callback.invoke(size);
    }


    @ReactMethod
    public void clearAllCache() {
        CleanDataUtils.clearAllCache(mContext);
    }


    @ReactMethod
    public void clearWebCache() {
        CleanDataUtils.clearWebCache(mContext);
    }


    @ReactMethod
    public void cleaCache() {
        CleanDataUtils.cleaCache(mContext);
    }


    //RN 相关

    @ReactMethod
    public void hideLuanch() {
        // Posts an RNEvent named "hideLuanch" on the RxBus; whatever subscribes to the bus decides
        // what happens next.
        RNEvent rnEvent = new RNEvent("hideLuanch");
        RxBus.getInstance().post(rnEvent);
    }

    @ReactMethod
    public void releaseVideoPlayer() {
        // Pauses the shared player instance; nothing here releases it.
        FilmPlayerManager.instance().pause();
    }

    @ReactMethod
    public void setVideoCache(ReadableMap param) {
        try {
            boolean isVertical = false;
            double ratio = 1.0;
            // A ratio above 1.0 marks the video vertical, e.g. 1.78 gives true and 0.56 gives
            // false; without a ratio the defaults are 1.0 and false.
            if (param.hasKey("ratio")) {
                ratio = param.getDouble("ratio");
                if (ratio > 1.0)
                    isVertical = true;
            }
            FLog.w("com_welravia_media", "isVertical=" + isVertical);
            // Any exception from reading the map or configuring the cache is swallowed, so JS gets
            // no signal of failure.
            VideoCache.getInstance().setVideoCache(isVertical, ratio);
        } catch (Exception e) {

        }
    }

    /**
     * 黑色statusBar色值，高亮状态栏图标
     */
    @ReactMethod
    public void statusBarTiTledark() {
        final Activity activity = getCurrentActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //android 版本高于21才能设置状态栏颜色
                if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
                    // LAYOUT_FULLSCREEN lets content draw under the status bar and
                    // LIGHT_STATUS_BAR asks for dark icons; setSystemUiVisibility replaces the
                    // whole flag set rather than adding to it.
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        });
    }

    /**
     * 白色statusBar色值，高亮状态栏图标
     */
    @ReactMethod
    public void statusBarTiTleLight() {
        final Activity activity = getCurrentActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //android 版本高于21才能设置状态栏颜色
                if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
                    // Because the flags are replaced, leaving out LIGHT_STATUS_BAR here turns dark
                    // icons set by statusBarTiTledark back to light ones.
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
            }
        });
    }


    //callback 参数从 js 传入的值
    @ReactMethod
    public void rnCallNativeFromCallback(String str, Callback callback) {
        // Prefixes the input with a fixed label, e.g. "abc" returns "处理结果：abc".
        String someThing = "处理结果：" + str;
        callback.invoke(someThing);
    }


    @ReactMethod
    public void rnCallNativeFromPromise(String str, Promise promise) {
        String someThing = "处理结果：" + str;
        // Same text as the callback variant, but delivered by resolving the promise so JS can
        // await it.
        promise.resolve(someThing);
    }

    @ReactMethod
    public void sendEvent(ReadableMap param) {
        try {
            // Without a routeName nothing is posted; otherwise its value becomes the name of the
            // RNEvent sent over the RxBus.
            if (!param.hasKey("routeName")) {
                return;
            }
            String routeName = param.getString("routeName");
            RNEvent rnEvent = new RNEvent(routeName);
            RxBus.getInstance().post(rnEvent);
        } catch (Exception e) {
        }
    }

    /*
     * 开始录制声音 RN---NEXT
     * */
    @ReactMethod
    public void startRecordVoice() {
        try {
            absolutePath = mContext.getCacheDir().getAbsolutePath();
            // Any earlier recorder is released first so a second start does not leave the
            // microphone held by the first one.
            if (recorder != null) {
                recorder.release();
            }
            recorder = new MediaRecorder();
            // MediaRecorder requires source, output format, encoder, output file, prepare and
            // start in this order; calling them out of order throws IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // The file name is the MD5 of the current time in milliseconds, so each recording gets
            // a fresh file in the cache dir.
            audioFile = new File(absolutePath, FileUtils.getMd5String("" + System.currentTimeMillis()) + ".mp3");
            if (!audioFile.exists())
                audioFile.createNewFile();
            recorder.setOutputFile(audioFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IllegalStateException e) {
            // On failure the recorder is released and nulled so a later stopRecordVoice skips
            // stop() on it.
            recorder.release();
            recorder = null;
        } catch (IOException e) {
            recorder.release();
            recorder = null;
        }

    }

    /*
    * 结束录制声音 RN---NEXT
    * */
    @ReactMethod
    public void stopRecordVoice(Callback callback) {
        try {
            //stop 前需要判空 不然非法关闭要报错误
            if (recorder != null) {
                // stop, reset, release and null run in this order; stop() throws when no valid
                // audio was captured, which sends control to the catch below.
                recorder.stop();
                recorder.reset();
                recorder.release();
                recorder = null;
            }


            // On API 24 and above the path becomes a content URI through FileProvider; below that
            // a file URI is used.
            Uri uri = getPathUri(mContext, audioFile.getPath());

            // A pending callback gets a one-element array with the recording and is cleared; if
            // none is pending, the null dereference lands in the catch, which ends in
            // launchCanCle.
            ValueCallManager.getInstance().getUploadCallbackAboveL().onReceiveValue(new Uri[]{uri});
            ValueCallManager.getInstance().setUploadCallbackAboveL(null);

        } catch (Exception e) {
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            launchCanCle();
        }

    }

    // 取消上传操作
    public void launchCanCle() {
        // Both pending callbacks are read from the shared ValueCallManager, the same holder the
        // recording and file paths deliver to.
        ValueCallback<Uri> mUploadMessage = ValueCallManager.getInstance().getUploadMessage();
        ValueCallback<Uri[]> mUploadMessageForAndroid5 = ValueCallManager.getInstance().getUploadCallbackAboveL();
        if (mUploadMessage == null && mUploadMessageForAndroid5 == null) {
            // nothing to cancel
        } else if (mUploadMessageForAndroid5 != null) {
            // The array callback takes precedence: it receives an empty array, and when both
            // callbacks are set only this one is answered and cleared.
            mUploadMessageForAndroid5.onReceiveValue(new Uri[0]);
            ValueCallManager.getInstance().setUploadCallbackAboveL(null);
        } else if (mUploadMessage != null) {
            // The single-Uri callback is answered with Uri.EMPTY and then cleared, so a later
            // cancel finds nothing left to cancel.
            mUploadMessage.onReceiveValue(Uri.EMPTY);
            ValueCallManager.getInstance().setUploadMessage(null);
        }
    }

    /**
     * 转换 content:// uri
     *
     * @return content uri
     */
    public static Uri getPathUri(Context context, String filePath) {
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".fileprovider"; it must match a FileProvider
            // declared in the manifest, and the file must lie under its configured paths or
            // getUriForFile throws IllegalArgumentException.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(filePath));
        } else {
            uri = Uri.fromFile(new File(filePath));
        }
        return uri;
    }


    @ReactMethod
    public void webScanView() {
        Activity activity = getCurrentActivity();
        Intent intent = new Intent(activity, ScanActivity.class);
        // Same scanner as openScanView, but request code 13011 lets the activity's
        // onActivityResult tell this caller apart.
        activity.startActivityForResult(intent, 13011);
    }

    /**
     * 常量
     */
    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        // Each share flag is true only when neither the id nor the key equals "x" or "X"; e.g. a
        // QQ id of "X" makes QQShare false.
        boolean qqIsOpen = !"x".equals(ReactManager.getInstance().getQqId()) && !"X".equals(ReactManager.getInstance().getQqId()) && !"x".equals(ReactManager.getInstance().getQqKey()) && !"X".equals(ReactManager.getInstance().getQqKey());
        boolean wxIsOpen = !"x".equals(ReactManager.getInstance().getWxId()) && !"X".equals(ReactManager.getInstance().getWxId()) && !"x".equals(ReactManager.getInstance().getWxKey()) && !"X".equals(ReactManager.getInstance().getWxKey());
        boolean wbIsOpen = !"x".equals(ReactManager.getInstance().getWbId()) && !"X".equals(ReactManager.getInstance().getWbId()) && !"x".equals(ReactManager.getInstance().getWbKey()) && !"X".equals(ReactManager.getInstance().getWbKey());

        // The flags are stored as the strings "true" or "false", not booleans, and are computed
        // when React Native reads the constants, not on each call.
        constants.put("QQShare", String.valueOf(qqIsOpen));
        constants.put("WxShare", String.valueOf(wxIsOpen));
        constants.put("WbShare", String.valueOf(wbIsOpen));
        constants.put("getScreenHeight", AppUtils.getScreenHeight(mContext));
        return constants;
    }


    /**
     * RN 找具体的java类
     */
    @Override
    public String getName() {
        // React Native registers the module under this name, so JS reaches it as CommModule.
        return MODULE_NAME;
    }

}
