/*
 * Robolectric tests for plugin hot update: PluginManager asks a server for the latest plugin,
 * DownloadPluginService fetches the bundle into PluginStoreModel, and the React Native host loads
 * the stored file. A local HttpServer answers paths ending in .bundle with fixed bytes and other
 * paths with the reply put in replies, recording every request body. It varies its response
 * framing by path and request so downloads are tested with gzip, an overstated length and chunked
 * encoding. Each test starts with an emptied store and no recorded started services.
 */
package com.app.ffcs.manager;

import android.app.Application;
import android.content.Intent;

import com.app.ffcs.bean.PluginBean;
import com.app.ffcs.model.PluginStoreModel;
import com.app.ffcs.pkg.communication.CommModule;
import com.app.ffcs.service.DownloadPluginService;
import com.app.ffcs.utils.AppUtils;
import com.app.ffcs.utils.SM4Utils;
import com.app.ffcs.utils.Util;
import com.sun.net.httpserver.HttpServer;
import com.welravia.mediaConvergence.MainScreen;
import com.welravia.mediaConvergence.app.FFApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.callInstanceMethod;

@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {
    static final String API = "/api/v1/appPluginManage/non/queryByParam";
    final Map<String, String> replies = new HashMap<>();
    final Vector<String> bodies = new Vector<>();
    final byte[] js = "bundle-js".getBytes();
    HttpServer server;
    String base;
    MainScreen screen;
    Application app;
    PluginStoreModel store;

    @Before
    public void setUp() throws Exception {
        RxJavaHooks.setOnNewThreadScheduler(s -> Schedulers.immediate());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            bodies.add(new String(x.getRequestBody().readAllBytes(), UTF_8));
            String path = x.getRequestURI().getPath();
            byte[] out = path.endsWith(".bundle") ? js : replies.get(path).getBytes(UTF_8);
            x.getResponseHeaders().add("Last-Modified", "Sat, 01 Jan 2000 00:00:00 GMT");
            // String.valueOf turns an absent header into "null", so contains cannot throw.
            boolean gzip = String.valueOf(x.getRequestHeaders().getFirst("Accept-Encoding")).contains("gzip");
            if (gzip) x.getResponseHeaders().add("Content-Encoding", "gzip");
            // For HttpServer a length of 0 means chunked. The value 99 promises more than the 9
            // bytes of "bundle-js", so that body ends early. Gzip responses must be chunked
            // because their size is not known beforehand.
            x.sendResponseHeaders(200, gzip || path.startsWith("/chunked") ? 0 : path.startsWith("/short") ? 99 : out.length);
            OutputStream body = gzip ? new GZIPOutputStream(x.getResponseBody()) : x.getResponseBody();
            body.write(out);
            body.close();
            x.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        screen = MainScreen.start();
        app = RuntimeEnvironment.getApplication();
        // Drops the services started while MainScreen launched, so each test sees only the
        // services it triggers.
        shadowOf(app).clearStartedServices();
        store = PluginStoreModel.getPluginStoreModel(app);
        clearStore();
    }

    @After
    public void tearDown() {
        clearStore();
        screen.destroy();
        server.stop(0);
        RxJavaHooks.reset();
    }

    void clearStore() {
        store.deletOldFile();
        store.onCreate();
    }

    /**
     * Sets the reply for prefix + API, asks PluginManager to check for updates at base + prefix,
     * drains the main looper, and returns the next started service Intent, or null if none
     * started.
     */
    Intent update(String prefix, String reply) {
        replies.put(prefix + API, reply);
        PluginManager.getInstance().updatePlugin(screen.activity, base + prefix, "org1");
        shadowOf(getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    void download(Intent start) {
        // Calls onHandleIntent directly on a Robolectric-built service, so the download finishes
        // on the test thread before this returns.
        Robolectric.buildService(DownloadPluginService.class, start).create().get().onHandleIntent(start);
    }

    @Test
    public void hotUpdateStoresBundleThatReactNativeLoads() throws Exception { // J7
        Intent start = update("", "{\"code\":1,\"data\":{\"version\":3,\"url\":\"" + base + "/a.bundle\"}}");
        // In the plain exchange the request body is JSON carrying orgUid and the app's version
        // name.
        JSONObject sent = new JSONObject(bodies.get(0));
        assertEquals("org1", sent.getString("orgUid"));
        assertEquals(AppUtils.getAppVersionName(app), sent.getString("appVersion"));
        assertEquals(DownloadPluginService.class.getName(), start.getComponent().getClassName());
        assertEquals(3, start.getIntExtra("version", 0));
        download(start);
        PluginBean bean = store.getLatelyPlugin();
        // The stored bean has the app's version code and a path under external files/bundles that
        // holds exactly the served bytes.
        assertEquals(AppUtils.getAppVersionCode(app), bean.versionCode);
        assertEquals(new File(app.getExternalFilesDir(null), "bundles"), new File(bean.pluginName).getParentFile());
        assertArrayEquals(js, Files.readAllBytes(new File(bean.pluginName).toPath()));
        // The React Native host's getJSBundleFile, called reflectively, now returns that file.
        assertEquals(bean.pluginName, callInstanceMethod(FFApplication.getInstance().getReactNativeHost(), "getJSBundleFile"));
        download(start); // unchanged on the server: nothing new stored
        assertEquals(1, store.read().size());
        clearStore();
        // A body shorter than its declared length stores no plugin.
        download(new Intent().putExtra("url", base + "/short.bundle"));
        assertNull(store.getLatelyPlugin());
        assertEquals(1, new File(app.getExternalFilesDir(null), "bundles").list().length);
        download(new Intent().putExtra("url", base + "/chunked.bundle")); // no length given
        assertArrayEquals(js, Files.readAllBytes(new File(store.getLatelyPlugin().pluginName).toPath()));
    }

    @Test
    public void encryptedServerStartsDownloadOtherCodesNothing() throws Exception { // J7
        SM4Utils sm4 = new SM4Utils();
        sm4.secretKey = "YOUR_SM4_KEY_16B";
        // The encrypted exchange carries JSON as hex of its UTF-8, SM4-encrypted and
        // Base64-encoded; the request body below is unpacked the same way in reverse.
        String reply = Util.str2HexStr("{\"code\":1,\"data\":{\"url\":\"u\"}}");
        // With the "/fjgdwl" prefix both request and reply are encrypted, unlike the plain
        // exchange.
        Intent start = update("/fjgdwl", sm4.EncryptData_ECB(reply));
        assertEquals("org1", new JSONObject(Util.hexStr2Str(sm4.DecryptData_ECB(bodies.get(0)))).get("orgUid"));
        assertEquals("u", start.getStringExtra("url"));
        // A reply with code 0 starts no service.
        assertNull(update("", "{\"code\":0,\"data\":{\"url\":\"u\"}}"));
    }

    @Test
    public void commModuleDownloadPluginStartsService() { // J7
        // The version arrives as the string "7" and leaves as the int extra 7.
        screen.module(CommModule.class).downloadPlugin("u", "7");
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownloadPluginService.class.getName(), start.getComponent().getClassName());
        assertEquals("u", start.getStringExtra("url"));
        assertEquals(7, start.getIntExtra("version", 0));
    }

    @Test
    public void storeKeepsFifteenAndDeleteDeactivates() { // J7
        for (int i = 1; i <= 16; i++) {
            PluginBean b = new PluginBean();
            b.id = i;
            b.active = true;
            b.pluginName = "p";
            b.versionName = AppUtils.getAppVersionName(app);
            store.set(b);
        }
        // The store keeps 15 beans: id 1, the oldest, is dropped, so the list starts at id 2 and
        // 16 is the latest.
        assertEquals(15, store.read().size());
        assertEquals(2, store.read().get(0).id);
        assertEquals(16, store.getLatelyPlugin().id);
        store.delete(16);
        // After deleting 16 there is no latest plugin, even though id 15 is still stored and was
        // set active.
        assertNull(store.getLatelyPlugin());
        PluginBean single = new PluginBean(); // no name or version name
        single.id = 17;
        single.versionCode = 5;
        store.write(single);
        // A bean added with write lands at index 14, even without a name or version name.
        assertEquals(5, store.read().get(14).versionCode);
    }
}
