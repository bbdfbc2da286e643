/*
 * Exposes native operations to React Native JavaScript under the module name "DouYinModule". These
 * cover startup setup, push registration, looping alarm sound, the camera torch, the phone dialer
 * and window brightness. Most methods act on getCurrentActivity(), so an activity must be attached
 * when they are called. Two fields carry state between call pairs. playId links playSound to
 * pauseSound. screenBrightness links setScreen to setScreenNomal, so setScreen must run first.
 */
package com.welravia.mediaConvergence.pkg.orientation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Toast;

import com.app.ffcs.manager.PluginManager;
import com.app.ffcs.manager.VideoCacheManager;
import com.app.ffcs.model.RNEvent;
import com.app.ffcs.pkg.share.ShareModule;
import com.app.ffcs.pkg.share.UMManager;
import com.app.ffcs.rxjava.RxBus;
import com.app.ffcs.utils.SPUtils;
import com.app.ffcs.utils.SignCheck;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.welravia.gtpush.manager.GTPushManager;
import com.welravia.jpush.manager.PushManager;
import com.welravia.jpush.utils.JpushNotifictionUtil;
import com.welravia.mediaConvergence.R;
import com.welravia.mediaConvergence.app.FFApplication;
import com.welravia.mediaConvergence.pkg.orientation.SosUtil.FlashUtils;
import com.welravia.mediaConvergence.pkg.orientation.SosUtil.SoundPoolUilt;
import com.welravia.mediaConvergence.view.ReactviewActivity;


public class DouYinModule extends ReactContextBaseJavaModule {
    /**
     * Same context handed to the superclass; it is kept here for resource strings, shared
     * preferences and toasts.
     */
    private ReactApplicationContext reactContext;
    private String alia = "";
    private int noticeCount = 0;

    public DouYinModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript looks the module up by this exact string, so changing it breaks those
        // lookups.
        return "DouYinModule";
    }

    /**
     * Records the init flag, then sets up the video cache, the share module and the plugin update
     * against the server address from resources. It then runs the signature check and the share
     * SDK setup. It needs a current activity, since that activity's resources are read directly.
     */
    @ReactMethod
    public void initApp() {
        SPUtils.saveisInit(reactContext, "isInit", true);
        Activity activity = getCurrentActivity();
        VideoCacheManager.getInstance().init(activity);
        // Uses the static ReactviewActivity.instance rather than the current activity fetched
        // above.
        ShareModule.initActivity(ReactviewActivity.instance);
        PluginManager.getInstance().updatePlugin(
                activity,
                activity.getResources().getString(R.string.ff_ip),
                FFApplication.getChannelId()

        );


        checkSign();
        initUM();


        // When a non-empty value is stored under "params", it is forwarded over RxBus as an event
        // tagged "ACTIVIY" so subscribers receive it.
        String params = SPUtils.getParam(reactContext, "params");

        if (!"".equals(params)) {
            RNEvent rnEvent = new RNEvent("ACTIVIY");
            rnEvent.put("params", params);
            RxBus.getInstance().post(rnEvent);
        }
    }


    /**
     * Chooses the expected signing fingerprint by channel id, with the final branch covering every
     * channel not listed, and passes it to SignCheck.
     */
    private void checkSign() {


        String sign = "";
        String channelID = FFApplication.getChannelId();

        if (channelID.equals("1909173965") || channelID.equals("200223114202819996")) {
            sign = "91:28:05:8D:74:A3:F5:6E:18:2A:FC:A5:6B:18:61:D7:5B:EF:3F:EB";
        }
        else if (channelID.equals("200404232355195409")) {
            sign = "F2:FC:84:62:68:93:BB:97:A8:E8:31:D5:49:C5:A6:3F:5C:31:92:59";
        }
        else if (channelID.equals("200109141115524081")) {
            sign = "5F:CD:B3:64:E5:E8:70:49:95:33:1E:37:85:46:C4:39:8B:5C:01:08";
        }
        else if (channelID.equals("200506095141574485")) {
            sign = "B2:B0:49:F8:0B:32:63:A2:44:11:19:6A:10:28:A5:4F:AA:DD:9D:7F";
        }
        else {
            sign = "7E:17:56:25:2D:00:A4:C7:93:21:F7:7E:E4:7F:F8:F6:C0:57:3B:EC";
        }

        // 校验签名
        SignCheck signCheck = new SignCheck(reactContext, sign);
        // A failed check is ignored for one specific channel id. Otherwise a warning toast appears
        // and ReactviewActivity.instance is finished 5000 ms later.
        if (!signCheck.check() && !channelID.equals("201113141505574190")) {
            Toast.makeText(reactContext, "注意-------签名不正常", Toast.LENGTH_LONG).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ReactviewActivity.instance.finish();
                }
            }, 5000);
        }


    }

    private void initUM() {
        // Argument order is app key, then three id/key pairs from string resources, and must match
        // UMManager.init.
        UMManager.getInstance().init(
                reactContext,
                reactContext.getResources().getString(R.string.UMENG_APPKEY),
                reactContext.getResources().getString(R.string.wxId),
                reactContext.getResources().getString(R.string.wxKey),
                reactContext.getResources().getString(R.string.qqId),
                reactContext.getResources().getString(R.string.qqKey),
                reactContext.getResources().getString(R.string.wbId),
                reactContext.getResources().getString(R.string.wbKey));

    }


    ////    init jpush
    @ReactMethod
    private void initJPush() {

        // Initializes PushManager with the application, installs a custom notification layout and
        // logo, then records isNotice as true.
        PushManager.getInstance().init(FFApplication.getInstance());

        JpushNotifictionUtil.customPushNotification(reactContext, 1, R.layout.customer_notitfication_layout, R.mipmap.app_logo, R.mipmap.app_logo);

        // initGtPush writes false to the same "isNotice" key, so the flag reflects whichever of
        // the two push setups ran last.
        SPUtils.saveisJPush(reactContext, "isNotice", true);


    }


    ////    init gt push
    @ReactMethod
    private void initGtPush() {
        SPUtils.saveisJPush(reactContext, "isNotice", false);
        GTPushManager.getInstance().initPush(FFApplication.getInstance());

    }

    /**
     * Keeps the alias in alia and registers it with GTPushManager; any exception is swallowed, so
     * JavaScript gets no failure signal.
     */
    @ReactMethod
    public void setAlias(String phone) {

        alia = phone;
        try {
            GTPushManager.getInstance().setAlias(reactContext, phone);

        } catch (Exception e) {

        }


    }


    /**
     * Only increments the counter; nothing is returned to JavaScript.
     */
    @ReactMethod
    public void showNotice() {
        noticeCount++;
    }

    /**
     * Removes the alias through GTPushManager, again swallowing any exception.
     */
    @ReactMethod
    public void detelAlias(String phone) {
        try {
            GTPushManager.getInstance().delettAlias(reactContext, phone);


        } catch (Exception e) {

        }
    }

////     ===========================声音播放 ======================================


    @ReactMethod
    public void onLoadSound(String resName, Callback successCallback) {
        // Loads R.raw.warn into the pool with resName, sets the music volume and echoes resName
        // back through the callback.
        Activity activity = getCurrentActivity();
        SoundPoolUilt.getInstance().loadR(activity, resName, R.raw.warn);

        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        final int streamMaxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 获取最大音量值
        int streamVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC); // 获取当前音量值
        // The music stream is set to the fixed index 6 rather than a value scaled from the maximum
        // read above; flag 0 shows no volume UI.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0); // 初始化播放音量
        successCallback.invoke(resName);
    }

    /**
     * Stream id from the latest playSound; a second playSound overwrites it, so only the newest
     * stream can be paused.
     */
    public int playId;

    @ReactMethod
    public void playSound(Callback successCallback) {

        // Always plays the key "warn" at full left and right volume, whatever name onLoadSound
        // received.
        playId = SoundPoolUilt.getInstance().play("warn", 1.0f, 1.0f, 1, -1, 1);
        successCallback.invoke("播放=======");
    }

    @ReactMethod
    public void pauseSound() {


        // Before any playSound call, playId is still the int default 0.
        SoundPoolUilt.getInstance().pause(playId);

    }

    @ReactMethod
    public void releaseSound() {

        SoundPoolUilt.getInstance().release();

    }

    @ReactMethod
    public void initFlash() {
        // Must run before openFlash or closeFlash, because FlashUtils relies on the manager and
        // context stored here.
        FlashUtils.initFlashUtils(getCurrentActivity());
    }

    @ReactMethod
    public void openFlash() {
        FlashUtils.open();
    }

    @ReactMethod
    public void closeFlash() {
        FlashUtils.close();
    }


//    //=======================================拨打电话============================================

    @ReactMethod
    public void callTel(String tel) {
        // ACTION_DIAL only opens the dialer prefilled with the number; the user still places the
        // call.
        Activity activity = getCurrentActivity();
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + tel);
        intent.setData(data);
        activity.startActivity(intent);
    }


    ///// =========================设置当前亮度======================================

    public float screenBrightness;

    /**
     * Saves the window's current brightness into screenBrightness, then raises it. A second call
     * overwrites the saved value with the raised one, so the original could no longer be restored.
     */
    @ReactMethod
    public void setScreen() {
        Activity activity = getCurrentActivity();
        screenBrightness = activity.getWindow().getAttributes().screenBrightness;


        // Window attributes are changed on the UI thread, hence runOnUiThread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {


                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                // Brightness is on a 0 to 1 scale, and 250 × (1/255) ≈ 0.980, nearly full.
                lp.screenBrightness = Float.valueOf(250) * (1 / 255f);

                activity.getWindow().setAttributes(lp);

            }
        });

    }


    /**
     * Reapplies the value saved by setScreen; if setScreen never ran, the field's default 0.0f is
     * applied.
     */
    @ReactMethod
    public void setScreenNomal() {
        Activity activity = getCurrentActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.screenBrightness = screenBrightness;

                activity.getWindow().setAttributes(lp);

            }
        });


    }


}
