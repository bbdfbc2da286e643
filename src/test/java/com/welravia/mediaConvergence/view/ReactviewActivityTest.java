/*
 * Checks how ReactviewActivity relays inputs to JS. The inputs are RxBus events, lifecycle
 * changes, new intents and activity results, and the outputs are recorded as emitted events. It
 * also covers scan request codes, the privacy route, warnings on leaving the app, web permission
 * grants and process ending on destroy. setUp starts the screen, waits for the asynchronous RxBus
 * subscription and clears the events, so each test sees only its own. tearDown destroys the screen
 * and resets the ValueCallManager singleton, which otherwise keeps state across tests.
 */
package com.welravia.mediaConvergence.view;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Process;
import android.webkit.PermissionRequest;

import com.app.ffcs.manager.ReactManager;
import com.app.ffcs.manager.ValueCallManager;
import com.app.ffcs.model.RNEvent;
import com.app.ffcs.model.WebEvent;
import com.app.ffcs.noticefication.NoticafMessage;
import com.app.ffcs.pkg.communication.CommModule;
import com.app.ffcs.rxjava.RxBus;
import com.app.ffcs.scan.zbar.ScanActivity;
import com.app.ffcs.view.ReactRouteActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welravia.mediaConvergence.MainScreen;
import com.welravia.mediaConvergence.R;
import com.welravia.mediaConvergence.app.FFApplication;
import com.welravia.mediaConvergence.pkg.orientation.DouYinModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReactviewActivityTest {
    private MainScreen s;
    /**
     * Counts grant calls on the test's PermissionRequest.
     */
    private int grants;

    @Before
    public void setUp() {
        s = MainScreen.start();
        // the RxBus subscription attaches on an io thread; refresh_Pression -> REFRESH_PRESSION (J2) marks it ready
        assertTrue(MainScreen.idleUntil(() -> {
            RxBus.getInstance().post(new RNEvent("refresh_Pression"));
            return s.eventNames().contains("REFRESH_PRESSION");
        }));
        // Idles once more so events triggered by the readiness probe land before clearing.
        idle();
        s.react.getEmittedEvents().clear();
    }

    @After
    public void tearDown() {
        s.destroy();
        // Resets the singleton's setting flag and pending request so they do not reach the next
        // test.
        ValueCallManager.getInstance().setSetting(false);
        ValueCallManager.getInstance().setMyRequest(null);
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private static void post(String op, Object... kv) {
        RNEvent e = new RNEvent(op);
        // Reads kv as alternating key and value pairs, e.g. ("pushTitle", "t", "sourceType", 3)
        // puts two entries; an odd count would index past the end.
        for (int i = 0; i < kv.length; i += 2) e.put((String) kv[i], kv[i + 1]);
        RxBus.getInstance().post(e);
        // The subscriber handles events on the main looper, so idling makes the result visible
        // before returning.
        idle();
    }

    private String events() {
        return s.react.getEmittedEvents().toString();
    }

    private IntentForResult started(int code) {
        IntentForResult r = shadowOf(s.activity).getNextStartedActivityForResult();
        // Each scan entry point must start ScanActivity for a result with its own request code.
        assertEquals(ScanActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(code, r.requestCode);
        return r;
    }

    @Test
    public void relaysNativeEventsToJs() { // J2
        // Trace of the expected list: ACTIVIY becomes ACTIVIY_CONTENT and WINDOWTTS becomes
        // WINDOWTTS_STUTA. The first JPUSH, with only a title, emits nothing, while the full one
        // becomes JUPSH_CONTENT. refresh_Splash becomes REFRESH_SPLASH, pause then resume gives
        // BackChangeResume, and the new intent yields ACTIVIY_CONTENT and a JUPSH_CONTENT built
        // from the NoticafMessage fields.
        post("ACTIVIY", "params", "p");
        s.module(CommModule.class).hideLuanch();
        idle();
        // hideLuanch must hide the splash image; the call emits no event.
        assertFalse(s.activity.findViewById(R.id.img_luanch).isShown());
        post("WINDOWTTS", "playStuta", 2);
        post("JPUSH", "pushTitle", "x");
        post("JPUSH", "pushTitle", "t", "pushContent", "c", "pushExtras", "e", "sourceType", 3, "sourceValue", "v");
        post("refresh_Splash");
        s.controller.pause().resume();
        s.controller.newIntent(new Intent().putExtra("params", "q")
                .putExtra("noticafMessage", new NoticafMessage("t2", "c2", "e2", 5, "v2")));
        idle();
        assertEquals("[ACTIVIY_CONTENT={params=p}, WINDOWTTS_STUTA={playStuta=2}, JUPSH_CONTENT={pushTitle=t,"
                + " pushContent=c, pushExtras=e, sourceType=3, sourceValue=v}, REFRESH_SPLASH={}, BackChangeResume={},"
                + " ACTIVIY_CONTENT={params=q}, JUPSH_CONTENT={pushTitle=t2, pushContent=c2, pushExtras=e2,"
                + " sourceType=5, sourceValue=v2}]", events());
    }

    @Test
    public void refreshesSplashAfterFiveMinutesAway() { // J2
        s.controller.pause().stop();
        // 300001 ms is five minutes plus one millisecond, just past the threshold that triggers
        // REFRESH_SPLASH on resume.
        ReflectionHelpers.setField(s.activity, "timecurrentTimeMillis_Pre", System.currentTimeMillis() - 300001);
        s.controller.restart().resume();
        idle();
        assertEquals("[REFRESH_SPLASH={}, BackChangeResume={}]", events());
    }

    @Test
    public void onlyTheRunningScreenEndsTheProcess() { // J1
        // A second launch with the brought-to-front flag must not kill the process on destroy;
        // destroying a normally started screen does.
        Intent again = new Intent(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        Robolectric.buildActivity(ReactviewActivity.class, again).create().destroy();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        MainScreen.start().destroy();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void scanResultGoesBackByRequestCode() throws Exception { // J3
        // EVENT_SCAN emits no JS event itself; it only starts the scanner with code 13003.
        post("EVENT_SCAN");
        assertEquals("[]", events());
        List<WebEvent> web = new ArrayList<>();
        // A temporary subscription keyed by this test object collects WebEvents and is removed
        // right after the result.
        RxBus.getInstance().addSubscription(this, RxBus.getInstance().tObservable(WebEvent.class).subscribe(web::add));
        shadowOf(s.activity).receiveResult(started(13003).intent, RESULT_OK, new Intent().putExtra("scan_result", "e"));
        RxBus.getInstance().unSubscribe(this);
        assertEquals(1, web.size());
        assertEquals("EVENT_SCAN_CALLBACK e", web.get(0).getOp() + " " + web.get(0).get("content"));
        s.react.getEmittedEvents().clear();
        CommModule comm = s.module(CommModule.class);
        // openPressionView and openScanView both use request code 1, while webScanView uses 13011.
        comm.openPressionView();
        started(1);
        comm.webScanView();
        shadowOf(s.activity).receiveResult(started(13011).intent, RESULT_OK, new Intent().putExtra("scan_result", "w"));
        comm.openScanView();
        IntentForResult r = started(1);
        // Builds a real ScanActivity and feeds its camera a preview frame containing the QR code
        // "hi".
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, r.intent).setup().get();
        Camera cam = ReflectionHelpers.getField(scan, "mCamera");
        Camera.Size z = cam.getParameters().getPreviewSize();
        BitMatrix m = new QRCodeWriter().encode("hi", BarcodeFormat.QR_CODE, z.width, z.height);
        // Buffer size for a YUV frame of width*height luma bytes plus half as many chroma bytes,
        // e.g. 4x2 gives 8+4 = 12.
        byte[] yuv = new byte[z.width * z.height * 3 / 2];
        // Writes only the luma plane, with byte index i mapped to column i % width and row i /
        // width; set modules become 0 (dark), the rest 255.
        for (int i = 0; i < z.width * z.height; i++) yuv[i] = (byte) (m.get(i % z.width, i / z.width) ? 0 : 255);
        shadowOf(cam).invokePreviewCallback(yuv);
        assertTrue(scan.isFinishing());
        // The scanner's own result goes back to the main screen and yields EVENT_SCAN_RESULT with
        // "hi".
        shadowOf(s.activity).receiveResult(r.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        // A canceled result must emit nothing, so the expected list ends with the "hi" result.
        shadowOf(s.activity).receiveResult(r.intent, RESULT_CANCELED, new Intent().putExtra("scan_result", "n"));
        assertEquals("[WEB_SCAN_RESULT={data=w}, EVENT_SCAN_RESULT={scaanResuilt=hi}]", events());
    }

    @Test
    public void resetTopActivityOpensPrivacyRoute() { // J4
        ReactManager.getInstance().setReactPause(true);
        // The event clears the pause flag and starts ReactRouteActivity, whose setup puts
        // routeName MineSettingPrivacy into the launch options.
        post("resetTopActivity");
        assertFalse(ReactManager.getInstance().isReactPause());
        Intent i = shadowOf(s.activity).getNextStartedActivity();
        assertEquals(ReactRouteActivity.class.getName(), i.getComponent().getClassName());
        Robolectric.buildActivity(ReactRouteActivity.class, i).setup();
        assertEquals("MineSettingPrivacy", FFApplication.getInstance().getReactNativeHost()
                .getReactInstanceManager().getLaunchOptions().getString("routeName"));
    }

    /**
     * Fakes which process is in the foreground, stops the screen, and returns the emitted events
     * followed by any toast text. It then restarts and resumes the screen so the next call starts
     * from the same state.
     */
    private String leaveWith(String front) {
        RunningAppProcessInfo p = new RunningAppProcessInfo(front, 2, null);
        p.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(s.activity.getSystemService(android.app.ActivityManager.class)).setProcesses(asList(p));
        s.react.getEmittedEvents().clear();
        ShadowToast.reset();
        s.controller.pause().stop();
        idle();
        String toast = ShadowToast.getTextOfLatestToast();
        String left = events() + (toast == null ? "" : toast);
        s.controller.restart().resume();
        idle();
        return left;
    }

    @Test
    public void leavingWarnsOnlyAfterInitApp() { // J5
        // Before initApp, leaving the app produces neither an event nor a toast.
        assertEquals("[]", leaveWith("com.other"));
        s.module(DouYinModule.class).initApp();
        // Registers "com.launcher" as the home app, so leaving to it gets the background message,
        // not the warning meant for other apps.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.launcher";
        shadowOf(s.activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        assertEquals("[BackChange={}]融媒体:您当前已离开本客户端，请谨慎操作，勿在非本客户端界面输入账号密码等信息", leaveWith("com.other"));
        assertEquals("[BackChange={}]程序进入后台运行", leaveWith("com.launcher"));
        // When the foreground process is this app's own package, nothing is reported.
        assertEquals("[]", leaveWith(s.activity.getPackageName()));
    }

    @Test
    public void webPermissionGrantedUnlessDeniedForGood() { // J6
        // A PermissionRequest stub whose grant only increments the counter.
        ValueCallManager.getInstance().setMyRequest(new PermissionRequest() {
            public Uri getOrigin() { return null; }
            public String[] getResources() { return new String[0]; }
            public void grant(String[] r) { grants++; }
            public void deny() { }
        });
        shadowOf(s.activity.getPackageManager()).setShouldShowRequestPermissionRationale(RECORD_AUDIO, true);
        // Code 101 denied while rationale is still shown: the request is granted anyway and no
        // toast appears.
        s.activity.onRequestPermissionsResult(101, new String[]{RECORD_AUDIO}, new int[]{-1});
        assertEquals(1, grants);
        assertEquals(0, ShadowToast.shownToastCount());
        // Code 102 denied with no rationale recorded: no grant, and the expected toast text is
        // shown.
        s.activity.onRequestPermissionsResult(102, new String[]{CAMERA}, new int[]{-1});
        assertEquals(1, grants);
        assertEquals("相机权限被禁止，请前往设置页面打开", ShadowToast.getTextOfLatestToast());
        s.activity.onRequestPermissionsResult(102, new String[]{CAMERA}, new int[]{0});
        assertEquals(2, grants);
        // With the setting flag on, the next resume grants again and clears the flag.
        ValueCallManager.getInstance().setSetting(true);
        s.controller.pause().resume();
        assertEquals(3, grants);
        assertFalse(ValueCallManager.getInstance().isSetting());
    }
}
