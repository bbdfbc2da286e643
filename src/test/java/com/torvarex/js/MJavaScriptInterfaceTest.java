/*
 * Tests the JavaScript bridge MJavaScriptInterface through PageBridge, a subclass that fills the
 * abstract hooks with fixed values and counts refreshes. Before each test, attach() builds an
 * activity holding a JS-enabled WebView with the bridge registered as "morefun". Bridge calls that
 * act on the WebView or the activity take effect only once the main looper is idled, so tests idle
 * it before checking the loaded URL, the reload count or the finishing state.
 */
package com.torvarex.js;

import android.Manifest;
import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.torvarex.js.user.Info;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import static java.util.Collections.singletonMap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class MJavaScriptInterfaceTest {
    static class PageBridge extends MJavaScriptInterface {
        Info user;
        int refreshed;
        /**
         * Sets the bridge's context and WebView fields directly, without going through a
         * constructor of the base class.
         */
        PageBridge(Activity a, WebView w) { mContext = a; webBrowser = w; }
        public Info getUserInfomation() { return user; }
        public String getmorefunSecret() { return "s3"; }
        public String getLocationNow(OnLocationListener l) { return ""; }
        public void refreshAllH5Page() { refreshed++; }
        public void jumLoginPage() { }
        public void loginOutApp() { }
        public void openNavigatePage(String n, String id, boolean login) { }
        public void shareActicle(String t, String d, String logo, String link) { }
    }

    Activity a;
    WebView w;
    PageBridge b;

    @Before
    public void attach() {
        a = Robolectric.setupActivity(Activity.class);
        w = new WebView(a);
        a.setContentView(w);
        w.getSettings().setJavaScriptEnabled(true);
        w.addJavascriptInterface(b = new PageBridge(a, w), "morefun");
        idleMainLooper();
    }

    @Test // J32
    public void answersSignDeviceAndUserInfo() throws Exception {
        assertEquals("D5464F6CE36C00ECAF1BC31F6DE54B39", b.mfsign("{\"b\":\"2\",\"a\":\"1\",\"mfSign\":\"x\"}"));
        // Input that is not JSON is answered with an empty string.
        assertEquals("", b.mfsign("no json"));

        // Clears the static cached device info so this test's telephony and network stubs are
        // read.
        DeviceInfo.mDeviceInfo = null;
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(a.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        shadowOf(a.getSystemService(TelephonyManager.class)).setSimOperator("46000");
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        JSONObject d = new JSONObject(b.getDeviceInfo()).getJSONObject("deviceInfo");
        assertEquals("android", d.get("deviceModel"));
        assertEquals(Build.MODEL, d.get("deviceType"));
        assertEquals("35", d.get("deviceVersion"));
        assertEquals("356938035643809", d.get("deviceId"));
        // An LTE mobile connection is reported as "4G", and the SIM operator is passed through as
        // networkType.
        assertEquals("4G", d.get("network"));
        assertEquals("46000", d.get("networkType"));

        // With no user set, both user getters answer empty strings. Once a user is set, the first
        // answers the token plus userInfo, and the second answers only userInfo.
        assertEquals("", b.morefunObjcGetUserInfo(true));
        assertEquals("", b.getUserInfo());
        b.user = new Info("t", singletonMap("name", "Ann"));
        assertEquals("{\"token\":\"t\",\"userInfo\":{\"name\":\"Ann\"}}", b.morefunObjcGetUserInfo(true));
        assertEquals("{\"name\":\"Ann\"}", b.getUserInfo());

        // The header JSON is parsed into the bridge's header map; clearHeader empties it.
        b.addRequestHeader("{\"k\":\"v\"}");
        assertEquals(singletonMap("k", "v"), b.header);
        b.clearHeader();
        assertTrue(b.header.isEmpty());
    }

    @Test // J32
    public void drivesTheWebViewAndActivity() throws Exception {
        // getLocation installs a listener. Success loads a locationCallBack call whose argument is
        // the userLocation JSON, escaped as a JS string literal.
        b.getLocation();
        b.listener.onSucess("1", "2", "A");
        idleMainLooper();
        assertEquals("javascript:locationCallBack(\"{\\\"userLocation\\\":{\\\"latitude\\\":\\\"1\\\","
                + "\\\"longtitude\\\":\\\"2\\\",\\\"locationName\\\":\\\"A\\\"}}\")", shadowOf(w).getLastLoadedUrl());
        // Failure calls locationCallBack with an empty string.
        b.listener.onFailed();
        idleMainLooper();
        assertEquals("javascript:locationCallBack('')", shadowOf(w).getLastLoadedUrl());

        Thread page = new Thread(() -> b.refreshHTML("current")); // the bridge's own thread
        page.start();
        page.join();
        // No reload has happened before the main looper runs.
        assertEquals(0, shadowOf(w).getReloadInvocations());
        // After idling, exactly one reload has happened and refreshAllH5Page ran once.
        b.refreshHTML("all");
        idleMainLooper();
        assertEquals(1, shadowOf(w).getReloadInvocations());
        assertEquals(1, b.refreshed);

        // Closing the page finishes the activity once the looper runs.
        b.morefunObjcClosePage();
        idleMainLooper();
        assertTrue(a.isFinishing());
    }
}
