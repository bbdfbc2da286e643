/*
 * Exercises the React native methods of DouYinModule on a running main screen. The areas covered
 * are app initialization, push setup, alarm sound, torch, dialer, screen brightness and activity
 * results. Each test calls start, which launches MainScreen and fetches the module, and tearDown
 * destroys that screen. The initApp helper first waits until the activity's RxBus subscription is
 * live, because that subscription attaches asynchronously. Initialization is observed through a
 * local HTTP server acting as proxy, static SDK fields, shared preferences, emitted JS events,
 * toasts and activity finishing.
 */
package com.welravia.mediaConvergence.pkg.orientation;

import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;
import com.app.ffcs.model.RNEvent;
import com.app.ffcs.pkg.share.ShareModule;
import com.app.ffcs.rxjava.RxBus;
import com.app.ffcs.utils.SPUtils;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.sun.net.httpserver.HttpServer;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.*;
import com.welravia.mediaConvergence.MainScreen;
import com.welravia.mediaConvergence.R;
import com.welravia.mediaConvergence.app.FFApplication;
import com.welravia.mediaConvergence.jiangle.wxapi.WXEntryActivity;
import com.welravia.mediaConvergence.pkg.orientation.SosUtil.SoundPoolUilt;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.*;
import cn.jpush.android.api.*;
import static android.content.Context.AUDIO_SERVICE;
import static android.content.Context.CAMERA_SERVICE;
import static android.media.AudioManager.STREAM_MUSIC;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.*;

@RunWith(RobolectricTestRunner.class)
public class DouYinModuleTest {
    private MainScreen s;
    private DouYinModule m;
    private final List<Object> got = new ArrayList<>();
    /**
     * Stores only the first argument of each callback invocation, in call order, so the sound test
     * can compare the whole sequence.
     */
    private final Callback cb = a -> got.add(a[0]);

    private void start(Intent launch) {
        s = MainScreen.start(launch);
        m = s.module(DouYinModule.class);
    }

    private void start() {
        start(new Intent());
    }

    @After
    public void tearDown() {
        // Every test must call start, or s stays null here; destroying ends the screen's RxBus
        // subscriptions so they do not carry into the next test.
        s.destroy();
    }

    private void initApp() {
        // Reposts refresh_Pression until REFRESH_PRESSION shows up as an emitted event, proving
        // the subscription is attached before initApp runs.
        assertTrue(MainScreen.idleUntil(() -> {
            RxBus.getInstance().post(new RNEvent("refresh_Pression"));
            return s.eventNames().contains("REFRESH_PRESSION");
        }));
        m.initApp();
    }

    @Test // J23
    public void initAppAsksPluginServerSetsUpUMengSendsParamsAndFailsSignature() throws Exception {
        String[] req = new String[1];
        // Port 0 lets the system choose a free port, which is then read back for the proxy
        // setting.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            // Records the request URI plus its body, separated by a space, so later assertions can
            // match both in one string.
            req[0] = x.getRequestURI() + " " + new String(x.getRequestBody().readAllBytes());
            // A length of -1 sends headers with no response body.
            x.sendResponseHeaders(200, -1);
            x.close();
        });
        server.start();
        // ff_ip names a fixed port: the request reaches this server as its proxy
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        // An empty non-proxy list keeps any host, including loopback, from bypassing the proxy.
        System.setProperty("http.nonProxyHosts", "");
        // Clears static SDK fields first so the later assertions only see values set during this
        // run.
        UMConfigure.appkey = null;
        PlatformConfig.weixinFileProvider = null;
        try {
            start(new Intent().putExtra("params", "{\"id\":7}"));
            initApp();
            // Both the HTTP request and the ACTIVIY_CONTENT event must arrive, since the request
            // is sent on a background thread.
            assertTrue(MainScreen.idleUntil(() -> req[0] != null && s.eventNames().contains("ACTIVIY_CONTENT")));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("http.nonProxyHosts");
            server.stop(0);
        }
        // The URI begins with the ff_ip string resource, so the proxied request carries the full
        // URL followed by the query path.
        assertTrue(req[0], req[0].startsWith(s.activity.getString(R.string.ff_ip) + "/api/v1/appPluginManage/non/queryByParam "));
        assertTrue(req[0], req[0].contains("\"orgUid\":\"" + FFApplication.getChannelId() + "\""));
        // The ACTIVIY_CONTENT event must carry the saved launch params {"id":7} as its params
        // string.
        for (Map.Entry<String, Object> e : s.react.getEmittedEvents()) {
            if (e.getKey().equals("ACTIVIY_CONTENT")) assertEquals("{\"id\":7}", ((ReadableMap) e.getValue()).getString("params"));
        }
        assertTrue(SPUtils.getisInit(s.activity, "isInit"));
        assertSame(s.activity, getStaticField(ShareModule.class, "mActivity"));
        String provider = s.activity.getPackageName() + ".fileprovider";
        assertEquals(s.activity.getString(R.string.UMENG_APPKEY), UMConfigure.appkey);
        assertEquals(s.activity.getString(R.string.wxId), PlatformConfig.weixinId);
        // All three share providers get the same authority, package name plus ".fileprovider".
        assertEquals(asList(provider, provider, provider),
                asList(PlatformConfig.weixinFileProvider, PlatformConfig.qqFileProvider, PlatformConfig.sinaFileProvider));

        // Initialization ends with a toast carrying the expected signature warning text.
        assertEquals("注意-------签名不正常", ShadowToast.getTextOfLatestToast());
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // The activity finishes exactly 5000 ms after the toast: at 4999 ms it is still running,
        // and one more millisecond finishes it.
        main.idleFor(Duration.ofMillis(4999));
        assertFalse(s.activity.isFinishing());
        main.idleFor(Duration.ofMillis(1));
        assertTrue(s.activity.isFinishing());
    }

    @Test // J23
    public void initAppWithoutSavedParamsSendsNoEvent() {
        // Started without params, so initApp has nothing to send and no ACTIVIY_CONTENT event may
        // appear.
        start();
        initApp();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(s.eventNames().contains("ACTIVIY_CONTENT"));
    }

    @Test // J24
    public void pushStartsJPushOrGeTuiAndBindsAlias() {
        start();
        // Turning debug mode on first makes the following assertFalse show that initJPush switches
        // it off.
        JPushInterface.setDebugMode(true);
        // Reflection is used because the init methods are called by name rather than through the
        // module's public methods.
        callInstanceMethod(m, "initJPush");
        assertFalse(JPushInterface.isDebugMode());
        assertSame(FFApplication.getInstance(), JPushInterface.getContext());
        CustomPushNotificationBuilder b = (CustomPushNotificationBuilder) JPushInterface.getPushNotificationBuilder(1);
        assertEquals(R.layout.customer_notitfication_layout, b.getLayoutId());
        assertEquals(R.mipmap.app_logo, b.statusBarDrawable);
        // initJPush sets the isNotice flag to true, and initGtPush below sets it to false.
        assertTrue(SPUtils.getisInit(s.activity, "isNotice"));

        callInstanceMethod(m, "initGtPush");
        com.igexin.sdk.PushManager gt = com.igexin.sdk.PushManager.getInstance();
        assertFalse(SPUtils.getisInit(s.activity, "isNotice"));
        assertSame(FFApplication.getInstance(), gt.getContext());
        // The alias passes through to the GeTui push manager and is removed again by detelAlias.
        m.setAlias("138");
        assertEquals("138", gt.getAlias());
        m.detelAlias("138");
        assertNull(gt.getAlias());
    }

    @Test // J25
    public void alarmSoundLoadsPlaysLoopedAndReleases() {
        start();
        AudioManager am = (AudioManager) s.activity.getSystemService(AUDIO_SERVICE);
        // Volume 1 is set first so the jump to 6 proves onLoadSound raised the music stream.
        am.setStreamVolume(STREAM_MUSIC, 1, 0);
        m.onLoadSound("warn", cb);
        assertEquals(6, am.getStreamVolume(STREAM_MUSIC));
        m.playSound(cb);
        // The callback first receives the loaded sound name, then the text passed when playback
        // starts.
        assertEquals(asList("warn", "播放======="), got);
        SoundPool pool = getField(SoundPoolUilt.getInstance(), "soundPool");
        // A loop value of -1 makes SoundPool repeat the sound until it is stopped.
        assertEquals(-1, shadowOf(pool).getResourcePlaybacks(R.raw.warn).get(0).loop);
        assertNotEquals(0, m.playId);
        m.pauseSound();
        m.releaseSound();
        m.playSound(cb);
        // After release, playing again does not start a stream, so playId drops to 0.
        assertEquals(0, m.playId);
    }

    @Test // J26
    public void torchTurnsOnAndOffAndRepeatsChangeNothing() throws Exception {
        start();
        CameraManager cm = (CameraManager) s.activity.getSystemService(CAMERA_SERVICE);
        ShadowCameraManager cam = shadowOf(cm);
        // Registers camera "0" so initFlash has a torch to control.
        cam.addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        m.initFlash();
        m.openFlash();
        assertTrue(cam.getTorchMode("0"));
        cm.setTorchMode("0", false);
        // The torch was switched off outside the module, yet a repeated openFlash leaves it off,
        // showing repeats change nothing.
        m.openFlash();
        assertFalse(cam.getTorchMode("0"));
        cm.setTorchMode("0", true);
        m.closeFlash();
        assertFalse(cam.getTorchMode("0"));
        cm.setTorchMode("0", true);
        // Likewise a repeated closeFlash leaves the externally re-enabled torch on.
        m.closeFlash();
        assertTrue(cam.getTorchMode("0"));
    }

    @Test // J27
    public void callTelOpensDialerAndScreenBrightnessIsRaisedThenRestored() {
        start();
        m.callTel("10086");
        Intent dial = shadowOf(s.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // callTel only opens the dialer with a tel: URI; it does not place the call.
        assertEquals("tel:10086", dial.getDataString());
        float before = s.activity.getWindow().getAttributes().screenBrightness;
        m.setScreen();
        // setScreen sets brightness 250 on the 0 to 255 scale, stored as 250/255 ≈ 0.980.
        assertEquals(250 / 255f, s.activity.getWindow().getAttributes().screenBrightness, 1e-6);
        m.setScreenNomal();
        // Restoring must give back the exact earlier value, hence the zero tolerance.
        assertEquals(before, s.activity.getWindow().getAttributes().screenBrightness, 0);
    }

    @Test // J30
    public void activityResultsGoToUMengAndWeChatCallbackScreenStarts() {
        start();
        Intent data = new Intent();
        // The activity hands results to UMShareAPI, which records code, result and the same Intent
        // instance.
        s.activity.onActivityResult(4242, 3, data);
        UMShareAPI api = UMShareAPI.get(s.activity);
        assertEquals(asList(4242, 3), asList(api.requestCode, api.resultCode));
        assertSame(data, api.data);
        // The callback class name is built from the package name, so it must resolve from the
        // manifest and start without finishing.
        Intent wx = new Intent().setClassName(s.activity, s.activity.getPackageName() + ".wxapi.WXEntryActivity");
        assertNotNull(s.activity.getPackageManager().resolveActivity(wx, 0));
        assertFalse(Robolectric.buildActivity(WXEntryActivity.class, wx).setup().get().isFinishing());
    }
}
