/*
 * Exercises the React Native communication module inside a started MainScreen under Robolectric:
 * each test calls bridge methods and checks the callback answer, or Android side effects such as
 * started intents, broadcasts, view flags, files and singleton fields. start() builds a fresh
 * screen and looks up the module before every test, and end() destroys it afterwards. Callback
 * answers go through the volatile field r. answer() clears r, runs the call and idles the screen
 * until r is set, so asynchronous callbacks are awaited. call() reaches private bridge methods by
 * reflection.
 */
package com.app.ffcs.pkg.communication;

import android.app.NotificationManager;
import android.content.*;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.*;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import com.app.ffcs.cache.VideoCache;
import com.app.ffcs.manager.ReactManager;
import com.app.ffcs.manager.ValueCallManager;
import com.app.ffcs.model.RNEvent;
import com.app.ffcs.rxjava.RxBus;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableMap;
import com.film.player.FilmPlayerManager;
import com.welravia.mediaConvergence.MainScreen;
import com.welravia.mediaConvergence.pkg.orientation.DouYinModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.*;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import rx.Subscription;

import static android.Manifest.permission.*;
import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.view.View.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame;
import static org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata;
import static org.robolectric.shadows.ShadowToast.showedToast;

@RunWith(RobolectricTestRunner.class)
public class CommModuleTest {
    /**
     * Lets answer() take lambdas that throw checked exceptions, such as reflective calls.
     */
    interface Call { void run() throws Exception; }

    MainScreen s;
    CommModule m;
    Context c;
    String pkg;
    /**
     * Volatile so that a value written by a callback on another thread is seen by the idleUntil
     * polling loop.
     */
    volatile Object r;
    /**
     * Records only the first callback argument, which is what every assertion here compares.
     */
    final Callback cb = a -> r = a[0];

    @Before
    public void start() {
        s = MainScreen.start();
        m = s.module(CommModule.class);
        c = s.react;
        pkg = c.getPackageName();
    }

    @After
    public void end() {
        s.destroy();
    }

    /**
     * Clearing r first stops a stale answer from an earlier call from satisfying the wait. The
     * test fails if idleUntil gives up before the callback fires.
     */
    Object answer(Call call) throws Exception {
        r = null;
        call.run();
        assertTrue(MainScreen.idleUntil(() -> r != null));
        return r;
    }

    // private @ReactMethods too, invoked as React Native does
    Object call(String name, Object... args) throws Exception {
        // Matches on name alone, taking any declared method with that name whatever its
        // parameters; get() throws if none exists.
        Method x = Arrays.stream(CommModule.class.getDeclaredMethods()).filter(y -> y.getName().equals(name)).findAny().get();
        x.setAccessible(true);
        return x.invoke(m, args);
    }

    /**
     * Reads a field declared on k even if it is private; pass a null o for static fields, as the
     * signature lookup below does.
     */
    static Object get(Object o, Class<?> k, String name) throws Exception {
        Field f = k.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Takes alternating keys and values, so map("videoPath", "x", "destName", "a") yields two
     * string entries.
     */
    static WritableMap map(String... kv) {
        WritableMap p = Arguments.createMap();
        for (int i = 0; i < kv.length; i += 2) p.putString(kv[i], kv[i + 1]);
        return p;
    }

    /**
     * Arrays.copyOf truncates or zero-pads the key to the 24 bytes DESede needs: the 3-byte "k3y"
     * gains 21 zero bytes, and a 20-byte SHA-1 digest gains 4.
     */
    static String undes(byte[] key, Object text) throws Exception {
        Cipher d = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        d.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, 24), "DESede"));
        return new String(d.doFinal(Base64.getDecoder().decode((String) text)), UTF_8);
    }

    /**
     * Lists the three share-enabled constants in a fixed order, giving a string like "[false,
     * false, false]".
     */
    String shares() {
        Map<String, Object> k = m.getConstants();
        return Arrays.asList(k.get("QQShare"), k.get("WxShare"), k.get("WbShare")).toString();
    }

    /**
     * Pops the next activity started from the screen's activity; it is null if none was started.
     */
    Intent next() {
        return shadowOf(s.activity).getNextStartedActivity();
    }

    @Test
    public void cryptoAndEncodingRoundTrip() throws Exception { // J9
        // ASCII and multi-byte UTF-8 text both have to survive the SM4 round trip.
        for (String t : new String[]{"hello", "融媒体"}) {
            Object enc = answer(() -> m.SM4Encryp(t, cb));
            assertEquals(t, answer(() -> m.SM4Decrypt((String) enc, cb)));
        }
        // The standard MD5 digest of "abc", in lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", answer(() -> m.MD5Encryp("abc", cb)));
        Object hex = answer(() -> m.stringToHex("融a", cb));
        assertEquals("融a", answer(() -> m.hexToString((String) hex, cb)));
        assertEquals("aGVsbG8=", answer(() -> m.stringToBase64("hello", cb)));
        // Each ciphertext is decrypted on its own: the plain variant is keyed by the raw key bytes
        // and the Sha1 variant by the SHA-1 digest of the key, so their outputs must differ.
        Object des = answer(() -> m.stringTo3DES("k3y", "text", cb));
        Object sha = answer(() -> m.stringTo3DESSha1("k3y", "text", cb));
        assertEquals("text", undes("k3y".getBytes(UTF_8), des));
        assertEquals("text", undes(MessageDigest.getInstance("SHA-1").digest("k3y".getBytes(UTF_8)), sha));
        assertNotEquals(des, sha);
    }

    @Test
    public void answersDeviceAndAppInfo() throws Exception { // J10
        // Seeds the secure setting so getAndroidId has a known value to answer.
        Settings.Secure.putString(c.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("a1b2", answer(() -> m.getAndroidId(cb)));
        String ip = (String) answer(() -> m.getIpAddress(cb));
        // Either no address is found, or a dotted IPv4 address outside the loopback range is
        // answered.
        assertTrue(ip, ip.isEmpty() || ip.matches("\\d+\\.\\d+\\.\\d+\\.\\d+") && !ip.startsWith("127."));
        assertEquals("jl241014", answer(() -> m.getMeta("UMENG_CHANNEL", cb)));
        // No share ids or keys are set yet, so each flag is false. Setting them on the
        // ReactManager singleton flips all three, which shows getConstants reads them on every
        // call.
        assertEquals("[false, false, false]", shares());
        assertEquals(c.getResources().getDisplayMetrics().heightPixels, m.getConstants().get("getScreenHeight"));
        ReactManager rm = ReactManager.getInstance();
        rm.setQqId("1"); rm.setQqKey("2"); rm.setWxId("3"); rm.setWxKey("4"); rm.setWbId("5"); rm.setWbKey("6");
        assertEquals("[true, true, true]", shares());
        // The callback style and the promise style give the same prefixed answer; the promise
        // lambda writes r so that answer() can see it.
        assertEquals("处理结果：a", answer(() -> m.rnCallNativeFromCallback("a", cb)));
        assertEquals("处理结果：b", answer(() -> m.rnCallNativeFromPromise("b", v -> r = v)));
    }

    String perms() throws Exception {
        // Checks location, camera and storage write in that order, for example "[true, false,
        // false]" after only location is granted.
        return "" + Arrays.asList(answer(() -> m.isLocServiceEnable(cb)), answer(() -> m.isCAMERAEnable(cb)),
                answer(() -> m.isWriteEnable(cb)));
    }

    /**
     * Uses the most recent broadcast, checks its action and package extra, and returns the count,
     * or -1 if the extra is missing.
     */
    int badge() {
        List<Intent> b = shadowOf(s.activity.getApplication()).getBroadcastIntents();
        Intent i = b.get(b.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", i.getAction());
        assertEquals(pkg, i.getStringExtra("badge_count_package_name"));
        return i.getIntExtra("badge_count", -1);
    }

    @Test
    public void badgeCountReachesLauncher() { // J11
        // Two calls give 2, so each call adds one to a kept count; setCountZero then broadcasts 0.
        m.setCount();
        m.setCount();
        assertEquals(2, badge());
        m.setCountZero();
        assertEquals(0, badge());
    }

    @Test
    public void permissionChecksFollowGrants() throws Exception { // J12
        ShadowApplication app = shadowOf(s.activity.getApplication());
        // Denies all three first, so each later grant can be seen flipping exactly its own
        // position.
        app.denyPermissions(ACCESS_FINE_LOCATION, CAMERA, WRITE_EXTERNAL_STORAGE);
        assertEquals("[false, false, false]", perms());
        app.grantPermissions(ACCESS_FINE_LOCATION);
        assertEquals("[true, false, false]", perms());
        app.grantPermissions(CAMERA);
        assertEquals("[true, true, false]", perms());
        app.grantPermissions(WRITE_EXTERNAL_STORAGE);
        assertEquals("[true, true, true]", perms());
        // Notifications count as enabled until the NotificationManager shadow turns them off.
        assertEquals(true, answer(() -> m.isNotification(cb)));
        shadowOf(c.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertEquals(false, answer(() -> m.isNotification(cb)));
    }

    @Test
    public void opensSettingsPages() { // J13
        // The details page is addressed by a package: URI, while the notification page takes the
        // package as an extra.
        m.toSelfSetting();
        Intent i = next();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.getAction());
        assertEquals("package:" + pkg, i.getDataString());
        m.openNotificationSetting();
        i = next();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, i.getAction());
        assertEquals(pkg, i.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void grayThemeAndStatusBarFlags() throws Exception { // J14
        View d = s.activity.getWindow().getDecorView();
        // themGray gives the decor view a hardware layer. Its paint is read by reflection because
        // View has no getter for it; its first matrix entry, 0.213, is the red weight of a
        // zero-saturation matrix.
        m.themGray();
        assertEquals(LAYER_TYPE_HARDWARE, d.getLayerType());
        ColorMatrix cm = new ColorMatrix();
        ((ColorMatrixColorFilter) ((Paint) get(d, View.class, "mLayerPaint")).getColorFilter()).getColorMatrix(cm);
        assertEquals(0.213f, cm.getArray()[0], 1e-3);
        // themSof removes the layer again.
        m.themSof();
        assertEquals(LAYER_TYPE_NONE, d.getLayerType());
        // Dark titles use the light-status-bar flag, which draws dark icons. Light titles replace
        // it with LAYOUT_STABLE, and fullscreen layout is kept in both cases.
        m.statusBarTiTledark();
        assertEquals(SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, d.getSystemUiVisibility());
        m.statusBarTiTleLight();
        assertEquals(SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_LAYOUT_STABLE, d.getSystemUiVisibility());
    }

    @Test
    public void opensWeChatAndMapsWhenInstalled() throws Exception { // J15
        // With none of the apps installed, each opener only shows a toast and starts no activity.
        m.MiniProgram("wxa", "gh_1", "pages/a");
        assertTrue(showedToast("请先安装微信"));
        s.module(DouYinModule.class).initApp();
        call("goToGaodeMap", "26.1", "119.3", "T");
        assertTrue(showedToast("请先安装高德地图客户端"));
        call("goToBaiduMap", "26.1", "119.3", "T");
        assertTrue(showedToast("请先安装百度地图客户端"));
        assertEquals(false, answer(() -> call("isInstalledRN", "com.baidu.BaiduMap", cb)));

        ShadowPackageManager pm = shadowOf(c.getPackageManager());
        // Installs all three packages, each carrying the signature constant read from the SDK
        // class's static field.
        for (String p : new String[]{"com.tencent.mm", "com.autonavi.minimap", "com.baidu.BaiduMap"}) {
            PackageInfo i = new PackageInfo();
            i.packageName = p;
            i.signatures = new Signature[]{new Signature((String) get(null,
                    Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
            pm.installPackage(i);
        }
        // The map intent is bound to the app's package, and its URI carries this app as the
        // source, the coordinates as given, the place name and dev=0.
        call("goToGaodeMap", "26.1", "119.3", "T");
        Intent i = next();
        assertEquals("com.autonavi.minimap", i.getPackage());
        assertEquals("androidamap://viewMap?sourceApplication=" + pkg + "&lat=26.1&lon=119.3&poiname=T&dev=0",
                i.getDataString());
        // This URI declares gcj02 coordinates and repeats the title as content.
        call("goToBaiduMap", "26.1", "119.3", "T");
        assertEquals("baidumap://map/marker?location=26.1,119.3&title=T&content=T&coord_type=gcj02&src=" + pkg,
                next().getDataString());
        assertEquals(true, answer(() -> call("isInstalledRN", "com.baidu.BaiduMap", cb)));
        // Converting to BD and back returns to the start within 1e-5 degrees, so the two
        // transforms are near inverses.
        LatLng p = CommModule.BD2GCJ(CommModule.GCJ2BD(new LatLng(26.1, 119.3)));
        assertEquals(26.1, p.latitude, 1e-5);
        assertEquals(119.3, p.longitude, 1e-5);

        // Registers a launcher activity with a MAIN/LAUNCHER filter so that starting the package
        // resolves to it.
        ComponentName ui = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        pm.addActivityIfNotPresent(ui);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(ui, f);
        // A one-element array lets the anonymous cursor hand its selection args back to the test.
        String[][] q = {null};
        // Answers queries on the mini-program provider URI with a cursor that captures
        // selectionArgs in setQuery; its close does nothing, so the cursor stays usable.
        shadowOf(c.getContentResolver()).setCursor(Uri.parse("content://com.tencent.mm.sdk.comm.provider/launchWXMiniprogram"),
                new BaseCursor() {
                    public void setQuery(Uri u, String[] p, String sel, String[] args, String o) { q[0] = args; }
                    public void close() { }
                });
        m.MiniProgram("wxa", "gh_1", "pages/a");
        assertEquals(ui, next().getComponent());
        // The first four selection args are the app id, user name and path, then 0.
        assertEquals("[wxa, gh_1, pages/a, 0]", Arrays.asList(q[0]).subList(0, 4).toString());
    }

    @Test
    public void tintsAndNamesDrawables() throws Exception { // J16
        // The tinted PNG is named after the third argument, and the returned path must decode as a
        // bitmap.
        String path = (String) answer(() -> m.tintDrawable("ic_notic_start", "#FF0000", "tinted", cb));
        assertEquals("tinted.png", new File(path).getName());
        assertNotNull(BitmapFactory.decodeFile(path));
        // The URI is built from the package and the drawable name.
        assertEquals("android.resource://" + pkg + "/drawable/ic_notic_start",
                answer(() -> m.imageToUri("ic_notic_start", cb)));
    }

    @Test
    public void compressesVideoAndSavesPosters() throws Exception { // J17
        File v = new File(c.getCacheDir(), "in.mp4");
        Files.write(v.toPath(), new byte[]{1, 2, 3});
        DataSource ds = DataSource.toDataSource(v.getPath());
        addMetadata(ds, METADATA_KEY_DURATION, "2000");
        addFrame(ds, 1000000, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        Object out = answer(() -> call("compressVideo", map("videoPath", v.getPath(), "destName", "a"), cb));
        // The output goes to cache/temp/<destName>.mp4 with the input's bytes unchanged.
        assertEquals(new File(c.getCacheDir(), "temp/a.mp4").getPath(), out);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File((String) out).toPath()));
        File poster = new File(c.getExternalFilesDir(null), "poster/a/1.jpg"); // the frame at 1 of 2 s
        // The poster appears asynchronously, so the test waits until it has content.
        assertTrue(MainScreen.idleUntil(() -> poster.length() > 0));

        // Inserting a MediaStore row and writing bytes at its reported DATA path makes the content
        // URI resolve to a real file.
        ContentValues cv = new ContentValues();
        cv.put(MediaStore.MediaColumns.DISPLAY_NAME, "v.mp4");
        Uri u = c.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cv);
        Cursor q = c.getContentResolver().query(u, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        q.moveToFirst();
        File w = new File(q.getString(0));
        w.getParentFile().mkdirs();
        Files.write(w.toPath(), new byte[]{4, 5});
        q.close();
        out = answer(() -> call("compressVideo", map("videoPath", u.toString(), "destName", "b"), cb));
        assertArrayEquals(new byte[]{4, 5}, Files.readAllBytes(new File((String) out).toPath()));
        // A missing input is answered with the "compress failed" string through the callback
        // instead of an exception.
        assertEquals("compress failed", answer(() -> call("compressVideo", map("videoPath", "/none.mp4"), cb)));

        WritableMap ratio = Arguments.createMap();
        ratio.putInt("ratio", 2);
        // A ratio of 2 marks the cache vertical and 1 does not; the private flag is read by
        // reflection.
        m.setVideoCache(ratio);
        assertEquals(true, get(VideoCache.getInstance(), VideoCache.class, "isVertical"));
        ratio.putInt("ratio", 1);
        m.setVideoCache(ratio);
        assertEquals(false, get(VideoCache.getInstance(), VideoCache.class, "isVertical"));
        // Clears paused first so the assertion proves releaseVideoPlayer sets it.
        FilmPlayerManager.instance().paused = false;
        m.releaseVideoPlayer();
        assertTrue(FilmPlayerManager.instance().paused);
    }

    @Test
    public void handsVoiceNoteAndFilesToWebUpload() throws Exception { // J18
        ValueCallManager vc = ValueCallManager.getInstance();
        Uri[][] got = {null};
        vc.setUploadCallbackAboveL(u -> got[0] = u);
        m.startRecordVoice();
        // The module's recorder field must be recording before it is stopped.
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(m.recorder).getState());
        // Stopping hands the file-chooser callback a content URI from the app's fileprovider. The
        // URI points to a file in the cache dir, and the callback is cleared after this single
        // use.
        m.stopRecordVoice(cb);
        Uri u = got[0][0];
        assertEquals(pkg + ".fileprovider", u.getAuthority());
        assertEquals("content", u.getScheme());
        assertTrue(new File(c.getCacheDir(), u.getLastPathSegment()).exists());
        assertNull(vc.getUploadCallbackAboveL());

        vc.setUploadCallbackAboveL(x -> got[0] = x);
        call("uploadeb", "/sdcard/a.mp3");
        assertEquals(Uri.parse("file:///sdcard/a.mp3"), got[0][0]);
        Uri[] old = {null};
        // With the legacy upload callback registered, it receives Uri.EMPTY and is then cleared.
        vc.setUploadMessage(x -> old[0] = x);
        call("uploadeb", "/sdcard/a.mp3");
        assertEquals(Uri.EMPTY, old[0]);
        assertNull(vc.getUploadMessage());
    }

    @Test
    public void reportsAndClearsCaches() throws Exception { // J19
        File in = new File(c.getCacheDir(), "d/a");
        File ext = new File(c.getExternalCacheDir(), "b");
        in.getParentFile().mkdirs();
        Files.write(in.toPath(), new byte[2048]);
        Files.write(ext.toPath(), new byte[1024]);
        // 2048 internal bytes plus 1024 external bytes make 3072 bytes, reported as "3KB", so both
        // cache dirs are summed.
        assertEquals("3KB", answer(() -> m.getTotalCacheSize(cb)));
        // cleaCache empties only the internal cache; clearAllCache also empties the external one,
        // and zero is reported as "0K".
        m.cleaCache();
        assertFalse(in.exists());
        assertTrue(ext.exists());
        m.clearAllCache();
        assertEquals("0K", answer(() -> m.getTotalCacheSize(cb)));
        // A webview directory under the data dir and a webview.db database must both be removed by
        // clearWebCache.
        File web = new File(c.getApplicationInfo().dataDir, "app_webview/c");
        web.getParentFile().mkdirs();
        web.createNewFile();
        c.openOrCreateDatabase("webview.db", 0, null).close();
        m.clearWebCache();
        assertFalse(web.getParentFile().exists());
        assertFalse(c.getDatabasePath("webview.db").exists());
    }

    @Test
    public void sendEventRoutesToJs() { // J20
        List<String> ops = new ArrayList<>();
        // Listens on the RxBus to see which route names the module posts as RNEvent ops.
        Subscription sub = RxBus.getInstance().tObservable(RNEvent.class).subscribe(e -> ops.add(e.getOp()));
        // A map without routeName must not fail.
        m.sendEvent(Arguments.createMap());
        // Resends on every poll until an event named after the upper-cased route name has reached
        // JS.
        assertTrue(MainScreen.idleUntil(() -> {
            m.sendEvent(map("routeName", "refresh_Pression"));
            return s.eventNames().contains("REFRESH_PRESSION");
        }));
        sub.unsubscribe();
        // The route name reaches the bus unchanged, and nothing from the empty map came ahead of
        // it.
        assertEquals("refresh_Pression", ops.get(0));
        // Drains pending work, then clears earlier emits, so that only openLiveRoom's output is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        s.react.getEmittedEvents().clear();
        m.sendEvent(map("routeName", "openLiveRoom"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // openLiveRoom emits nothing to JS.
        assertEquals("[]", s.react.getEmittedEvents().toString());
    }
}
