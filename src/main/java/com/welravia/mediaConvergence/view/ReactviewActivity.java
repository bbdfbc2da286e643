/*
 * Hosts the app's React Native screen and bridges native events into JS. Native code posts RNEvent
 * objects on RxBus. doSubscribe, first run from onResume, maps each op either to a JS event
 * emitted through the device event emitter or to a native action. Scan results from
 * onActivityResult go to JS or back onto the bus, depending on the request code. Web permission
 * requests are completed from permission callbacks or after a settings round trip. onStop and
 * onResume time the background stay so JS can refresh the splash after five minutes. Destroying
 * the current instance ends the process.
 */
package com.welravia.mediaConvergence.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.PermissionRequest;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.ffcs.manager.MultiFuncManager;
import com.app.ffcs.manager.ReactManager;
import com.app.ffcs.manager.ValueCallManager;
import com.app.ffcs.model.RNEvent;
import com.app.ffcs.model.WebEvent;
import com.app.ffcs.noticefication.AppShortCutUtil;
import com.app.ffcs.noticefication.NoticafMessage;
import com.app.ffcs.pkg.share.UMManager;
import com.app.ffcs.preloadreact.PreLoadReactActivity;
import com.app.ffcs.rxjava.RxBus;
import com.app.ffcs.utils.AppUtils;
import com.app.ffcs.utils.SPUtils;
import com.app.ffcs.utils.Util;
import com.app.ffcs.utils.ViewInterceptUtil;
import com.app.ffcs.view.ReactRouteActivity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.welravia.mediaConvergence.R;
import com.welravia.mediaConvergence.app.FFApplication;
import com.util.NotificationPlayerManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Supplies its layout and React component name to PreLoadReactActivity through getLayoutResId and
 * getMainComponentName.
 */
public class ReactviewActivity extends PreLoadReactActivity {
    private List<String> mPerList;
    /**
     * Static handle to the most recently created instance. onDestroy compares against it to decide
     * whether to end the process.
     */
    public static ReactviewActivity instance;
    private RelativeLayout mLuanchView;
    /**
     * JS event name chosen by the latest RNEvent op in the subscriber switch, read by sendEvent
     * right after.
     */
    private String listerenName;
    /**
     * Non-null once subscribed, so repeated onResume calls do not add subscribers.
     */
    private Subscription subscription;
    /**
     * Cached React context. It stays null until getReactContext finds a running React instance,
     * and nothing resets it afterwards.
     */
    private ReactContext mReactContext;
    /**
     * Time of the last onStop. 0 means the activity has not been stopped yet, so onResume skips
     * the splash check.
     */
    private long timecurrentTimeMillis_Pre = 0;
    private long timecurrentTimeMillis_On = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent flagged as brought to front means an existing task was moved forward, so this
        // extra copy closes at once.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // On Android 8.0 a translucent or floating window has its declared orientation cleared to
        // unspecified. The portrait request below is then ignored by the override of
        // setRequestedOrientation.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            fixOrientation();
        }
        // Launch params are saved to preferences here. Params that arrive later in onNewIntent are
        // posted on RxBus instead.
        String params = getIntent().getStringExtra("params");
        if (params != null) {
            SPUtils.saveParam(getApplicationContext(), "params", params);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        instance = this;
        initNotificat();
        setLuanch();

    }
    private void initNotificat(){
        // Gives the notification player the app logo and name to show.
        NotificationPlayerManager.getInstance().setApp_logo(R.mipmap.app_logo);
        NotificationPlayerManager.getInstance().setApp_name(getString(R.string.app_name));
    }
    private void setLuanch() {
        // A missing launch view makes setVisibility throw, and the catch lets onCreate continue.
        try {
            mLuanchView = findViewById(R.id.img_luanch);
            mLuanchView.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
    }

    private Handler mHandler = new Handler();
    private Runnable mLuanchRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                mLuanchView.setVisibility(View.GONE);
                gotoActivityParam();
            } catch (Exception e) {

            }

        }
    };

    /**  跳过加载页 */
    private void skipLuanch() {
        try {
            if (mLuanchView != null) {
                mHandler.postDelayed(mLuanchRunnable, 4 * 1000);
            }
        } catch (Exception e) {

        }

    }

    private void gotoActivityParam() {}

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        //8.0上禁止旋转屏幕
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            return;
        }
        // Any orientation request, including onCreate's portrait one, is dropped under the same
        // condition as fixOrientation, so the cleared orientation stays in place.
        super.setRequestedOrientation(requestedOrientation);
    }
    //判断窗口是否为透明或浮动样式
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        // Reads the hidden Window styleable array and calls ActivityInfo.isTranslucentOrFloating
        // by reflection on this activity's themed attributes. Any reflection failure is printed
        // and reported as false.
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = this.obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }
    @SuppressLint("WrongConstant")
    private boolean fixOrientation() {
        // Reaches the private mActivityInfo field of Activity by reflection. If the field cannot
        // be read, it returns false and the declared orientation is left alone.
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            // Written straight into the activity's own ActivityInfo.
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void doSubscribe() {
        // Subscribes once to RNEvent posts, delivered on the main thread. Each op becomes either a
        // JS event or a native action.
        if (subscription == null) {
            subscription = RxBus.getInstance()
                    .tObservable(RNEvent.class)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<RNEvent>() {
                        @Override
                        public void call(RNEvent rnEvent) {
                            try {
                                // Events that arrive before a React context exists are dropped,
                                // not queued.
                                getReactContext();
                                if (mReactContext == null) {
                                    return;
                                }
                                WritableMap map = Arguments.createMap();
                                // Ops that name no event (and unknown ops) send nothing to JS.
                                switch (rnEvent.getOp()) {
                                    // Example: onNewIntent posts op ACTIVIY with params "x", and
                                    // JS receives ACTIVIY_CONTENT with params "x".
                                    case "ACTIVIY":
                                        listerenName = "ACTIVIY_CONTENT";
                                        String params = (String) rnEvent.get("params");
                                        map.putString("params", params);
                                        break;
                                    case "JPUSH":
                                        listerenName = "JUPSH_CONTENT";
                                        String pushTitle = (String) rnEvent.get("pushTitle");
                                        String pushContent = (String) rnEvent.get("pushContent");
                                        String pushExtras = (String) rnEvent.get("pushExtras");
                                        // sourceType is unboxed to int and then appended to an
                                        // empty string, so 3 reaches JS as "3". A missing
                                        // sourceType throws on unboxing, and the catch drops the
                                        // whole event.
                                        int sourceType = (int) rnEvent.get("sourceType");
                                        String sourceValue = (String) rnEvent.get("sourceValue");
                                        map.putString("pushTitle", pushTitle);
                                        map.putString("pushContent", pushContent);
                                        map.putString("pushExtras", pushExtras);
                                        map.putString("sourceType", sourceType + "");
                                        map.putString("sourceValue", sourceValue);
                                        break;
                                    case "WINDOWTTS":
                                        listerenName = "WINDOWTTS_STUTA";
                                        int stuta = (int) rnEvent.get("playStuta");
                                        map.putInt("playStuta", stuta);
                                        break;
                                    case "hideLuanch":
                                        // Hides the launch image without telling JS.
                                        mLuanchView.setVisibility(View.GONE);
                                        return;
                                    case "refresh_Pression":
                                        // The next three ops carry no data, so JS gets an empty
                                        // map under the mapped name. BackChangeResume is posted by
                                        // onResume itself, so every resume reaches JS this way
                                        // once a context exists.
                                        listerenName = "REFRESH_PRESSION";
                                        break;
                                    case "refresh_Splash":
                                        listerenName = "REFRESH_SPLASH";
                                        break;
                                    case "BackChangeResume":
                                        listerenName = "BackChangeResume";
                                        break;
                                    case "EVENT_SCAN":
                                        // Request code 13003 brings the scan result back through
                                        // onActivityResult, which reposts it as a WebEvent.
                                        MultiFuncManager.getInstance().openScan(ReactviewActivity.this, 13003);
                                        return;
                                    case "resetTopActivity":
                                        // Clears the React paused flag and opens
                                        // ReactRouteActivity on the MineSettingPrivacy route, with
                                        // empty route params wrapped in a Bundle extra.
                                        ReactManager.getInstance().setReactPause(false);
                                        Intent intent = new Intent(mReactContext, ReactRouteActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("routeName", "MineSettingPrivacy");
                                        bundle.putString("routeParams", "");
                                        intent.putExtra("Bundle", bundle);
                                        startActivity(intent);
                                        return;
                                    default:
                                        return;
                                }
                                // Only ops that set listerenName and filled map reach this line.
                                sendEvent(mReactContext, listerenName, map);
                            } catch (Exception e) {}

                        }
                    });
            // Registering under this activity lets onDestroy's unSubscribe remove it.
            RxBus.getInstance().addSubscription(this, subscription);
        }
    }

    private void getReactContext() {
        // Asks the application's React host only while the cache is empty. The result can still be
        // null if no React instance is running.
        if (mReactContext == null) {
            mReactContext = FFApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        }

    }

    /**
     * 发送事件
     *
     * @param reactContext
     * @param eventName
     * @param params
     */
    private void sendEvent(ReactContext reactContext, String eventName, @Nullable WritableMap params) {
        // Emits through RCTDeviceEventEmitter, so JS listeners on eventName receive params.
        // Callers either check the context first or call inside a try block.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    @Override
    public Resources getResources() {
        // Resets the configuration to defaults on every call, so user settings such as font scale
        // do not reach this activity's resources.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share manager sees every result first, whatever the request code.
        UMManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
        // A missing data intent or missing extras throws, and the catch ignores it.
        if (resultCode == RESULT_OK) {
            try {
                String content = data.getExtras().getString("scan_result");
                getReactContext();
                if (mReactContext == null) {
                    getReactContext();
                }
                // The request code routes the scanned text. Code 1 goes to JS as EVENT_SCAN_RESULT
                // under scaanResuilt. Code 13003 goes onto RxBus as a WebEvent. Code 13011 goes to
                // JS as WEB_SCAN_RESULT under data. Other codes are ignored.
                if (requestCode == 1) {
                    WritableMap map = Arguments.createMap();
                    map.putString("scaanResuilt", content);
                    sendEvent(mReactContext, "EVENT_SCAN_RESULT", map);
                } else if (requestCode == 13003) {
                    WebEvent webEvent = new WebEvent("EVENT_SCAN_CALLBACK");
                    webEvent.put("content", content);
                    RxBus.getInstance().post(webEvent);
                } else if (requestCode == 13011) {
                    WritableMap map = Arguments.createMap();
                    map.putString("data", content);
                    sendEvent(mReactContext, "WEB_SCAN_RESULT", map);
                }

            } catch (Exception e) {}
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Completes the pending web PermissionRequest kept by ValueCallManager for microphone or
        // camera codes. Only a denial with no rationale to show ends in a toast; every other
        // outcome grants all resources the web request asked for.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isShowRequestRecord = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO);
        boolean isShowRequestCamera = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
        // Only the first result is checked, and an empty result array counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        switch (requestCode) {
            case ValueCallManager.MY_PERMISSIONS_REQUEST_RECORD_AUDIO:
                // In this branch the toast is shown and the web request stays unanswered.
                if (!granted && !isShowRequestRecord) {
                    //禁止后 不再询问
                    Toast.makeText(this, "录音权限被禁止，请前往设置页面打开", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    //权限被禁止了 重新获取下权限
                    PermissionRequest mRequest = ValueCallManager.getInstance().getMyRequest();
                    mRequest.grant(mRequest.getResources());
                }
                break;
            case ValueCallManager.MY_PERMISSIONS_REQUEST_CAMERA:
                if (!granted && !isShowRequestCamera) {
                    //禁止后 不再询问
                    Toast.makeText(this, "相机权限被禁止，请前往设置页面打开", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    //权限被禁止了 重新获取下权限
                    PermissionRequest mRequest = ValueCallManager.getInstance().getMyRequest();
                    mRequest.grant(mRequest.getResources());
                }
                break;
        }
    }

    private void showDialogTipUserGoToAppSetting(final Activity context) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("权限被禁止需要前往设置页面开启，是否前往")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //跳转到APP设置界面
                        goToAppSetting(context);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setCancelable(false)
                .show();
    }

    private void goToAppSetting(Activity activity) {
        // The flag is set before opening the system app details page. The next onResume then
        // grants the pending web permission request and clears the flag.
        ValueCallManager.getInstance().setSetting(true);
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_react;
    }

    @Override
    public @Nullable String getMainComponentName() {
        return "BSTKit";
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the getIntent calls below, and later ones in onResume, see the new
        // intent.
        setIntent(intent);
        String params = getIntent().getStringExtra("params");
        if (params != null) {
            RNEvent rnEvent = new RNEvent("ACTIVIY");
            rnEvent.put("params", params);
            RxBus.getInstance().post(rnEvent);
        }
        // A notification message resets the shortcut count to 0 and is forwarded as a JPUSH event.
        // The subscriber emits it to JS as JUPSH_CONTENT.
        NoticafMessage noticafMessage = (NoticafMessage) getIntent().getSerializableExtra("noticafMessage");
        if (noticafMessage != null) {
            AppShortCutUtil.setCount(0,mReactContext);
            RNEvent rnEvent = new RNEvent("JPUSH");
            rnEvent.put("pushTitle", noticafMessage.getTitle());
            rnEvent.put("pushContent", noticafMessage.getContent());
            rnEvent.put("pushExtras", noticafMessage.getNotificationExtras());
            rnEvent.put("sourceType", noticafMessage.getSourceType());
            rnEvent.put("sourceValue", noticafMessage.getSourceValue());
            RxBus.getInstance().post(rnEvent);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Subscribing here starts the bus listener at the first resume. The guard in doSubscribe
        // keeps it single.
        doSubscribe();
        AppShortCutUtil.setCount(0,mReactContext);
        Intent intent = getIntent();
        SPUtils.saveisForeground(this, "isForeground", true);
        WritableMap map = Arguments.createMap();
        // Coming back from the settings page opened by goToAppSetting grants the pending web
        // request once, then clears the flag.
        if (ValueCallManager.getInstance().isSetting()) {
            PermissionRequest mRequest = ValueCallManager.getInstance().getMyRequest();
            mRequest.grant(mRequest.getResources());
            ValueCallManager.getInstance().setSetting(false);
        }
        // The splash check needs both a React context and an earlier stop time.
        if (intent != null && mReactContext != null) {
            timecurrentTimeMillis_On = Util.timecurrentTimeMillis();
            //后台5分钟后，执行刷新闪屏接口
            if (timecurrentTimeMillis_Pre != 0) {
                // Example: stopped at 1,000,000 ms and resumed at 1,400,000 ms gives 400,000,
                // which exceeds 300,000, so JS gets REFRESH_SPLASH.
                if (timecurrentTimeMillis_On - timecurrentTimeMillis_Pre > (1000 * 60 * 5)) {
                    sendEvent(mReactContext, "REFRESH_SPLASH", map);
                }
            }
        }
        // Posted on every resume. Delivery is asynchronous on the main thread, through the
        // subscriber.
        RNEvent rnEvent = new RNEvent("BackChangeResume");
        RxBus.getInstance().post(rnEvent);
    }

    @Override
    public void onStop() {
        // Recorded first so onResume can measure the time spent in the background.
        timecurrentTimeMillis_Pre = Util.timecurrentTimeMillis();
        // The leave warning is posted only when the isInit preference is set. Posting to the
        // handler runs it after onStop returns.
        if (SPUtils.getisInit(this, "isInit")) {
            mHandler.post(mSafeToastRunnable);
        }
        super.onStop();
    }

    private Runnable mSafeToastRunnable = new Runnable() {
        // Marks the app as not in the foreground. If isReflectScreen is false, JS gets BackChange
        // and a toast names the app and warns against entering account details outside it.
        // Otherwise the event and a background toast go out only when the app is no longer in the
        // foreground.
        @Override
        public void run() {
            try {
                getReactContext();
                SPUtils.saveisForeground(mReactContext, "isForeground", false);
                boolean flag = ViewInterceptUtil.isReflectScreen(getApplicationContext());
                WritableMap map = Arguments.createMap();

                if (!flag) {
                    sendEvent(mReactContext, "BackChange", map);
                    Toast.makeText(mReactContext, AppUtils.getAppName(mReactContext) + ":您当前已离开本客户端，请谨慎操作，勿在非本客户端界面输入账号密码等信息", Toast.LENGTH_SHORT).show();
                } else {
                    if (!AppUtils.isAppOnForeground(FFApplication.getInstance().getApplicationContext())) {
                        sendEvent(mReactContext, "BackChange", map);
                        Toast.makeText(mReactContext, "程序进入后台运行", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {

            }
        }
    };

    @Override
    public void onDestroy() {
        // Dropping this activity's RxBus subscriptions first stops events from reaching a
        // destroyed activity.
        RxBus.getInstance().unSubscribe(this);
        // Closing the latest instance ends the whole app process, not just the screen; a copy that
        // finished in onCreate never became the instance.
        if (instance == this) {
            Process.killProcess(Process.myPid());
        }
        super.onDestroy();
    }

}
