/*
 * Exposes methods to a WebView page's JavaScript for signing request parameters, reading device
 * and user data, closing or reloading pages, sharing, navigating, getting the location and keeping
 * extra request headers. Actions that depend on the host app, such as login, logout, sharing,
 * navigation and the signing secret, go to abstract methods that a subclass supplies. mContext and
 * webBrowser are public fields that must be set before the page calls in, and mContext must be an
 * Activity for closing the page to work. Calls from JavaScript arrive off the UI thread, so view
 * work is posted through webBrowser, and location results reach the page later through its
 * locationCallBack function.
 */
package com.torvarex.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.torvarex.js.user.Info;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * js工具
 */
public abstract class MJavaScriptInterface {

    /**
     * Extra headers the page registers; addRequestHeader fills it and clearHeader empties it.
     */
    public Map<String, String> header = new HashMap<>();

    /**
     * 计算参数签名
     */
    @JavascriptInterface
    public String mfsign(String json) {

        // Copies each top-level key with its optString value, so nested objects or numbers are
        // signed as their JSON text.
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            //这里使用LinkedHashMap替换HashMap最好 保证map 中key value 的顺序
            Map<String, String> map = new LinkedHashMap<>();
            String key = "";
            while (keys.hasNext()) {
                key = keys.next();
                map.put(key, jsonObject.optString(key));
            }
            // Any incoming mfSign is dropped, so a parameter set that already carries a signature
            // is signed without it.
            if (map.containsKey("mfSign")) {
                map.remove("mfSign");
            }
            // Keys are sorted before joining, so the map's insertion order does not affect the
            // result. For {"b":"2","a":"1","mfSign":"x"} with secret S the hashed text is
            // "a=1&b=2&S", and its MD5 hex is upper-cased. Any failure, including invalid JSON,
            // returns "".
            String s = StringSort.getMapSortKeyAndValue(map) + "&" + getmorefunSecret();
            return StringSort.MD5Convert(s).toUpperCase();
        } catch (Exception e) {
            return "";
        }

    }

    public Context mContext;
    public WebView webBrowser;

    @JavascriptInterface
    public void morefunObjcClosePage() {
        // The cast happens on the calling thread; only finish is posted to the UI thread.
        final Activity activity = (Activity) mContext;
        webBrowser.post(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    @JavascriptInterface
    public void refreshHTML(String type) {
        // Only the exact string "current" reloads this WebView; any other value, including null,
        // goes to refreshAllH5Page.
        if ("current".equals(type)) {
            webBrowser.post(new Runnable() {
                @Override
                public void run() {
                    webBrowser.reload();
                }
            });
        } else {
            refreshAllH5Page();
        }
    }

    @JavascriptInterface
    public void jumpLogin() {
        jumLoginPage();

    }

    public abstract void jumLoginPage();

    public abstract Info getUserInfomation();

    @JavascriptInterface
    public String getDeviceInfo() {
        // Returns {"deviceInfo":{...}} as text; if anything throws before the nested object is
        // added, the page receives "{}".
        JSONObject result = new JSONObject();
        try {
            DeviceInfo.Device4SeverInfo deviceInfo4Server = DeviceInfo.getDeviceInfo(mContext).getDeviceInfo4Server();
            JSONObject jsonObject = new JSONObject();

            // deviceModel is always the literal "android", the hardware model goes under
            // deviceType and the generated or real identifier under deviceId; the page relies on
            // these key names.
            jsonObject.put("deviceModel", "android");
            jsonObject.put("deviceType", deviceInfo4Server.device_model);
            jsonObject.put("deviceVersion", deviceInfo4Server.system_version);
            jsonObject.put("deviceId", deviceInfo4Server.device_flag);
            jsonObject.put("network", DeviceInfo.getDeviceInfo(mContext).netProtocol);
            jsonObject.put("networkType", NetWorkUtil.getProvider(mContext));
            result.put("deviceInfo", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result + "";
    }

    @JavascriptInterface
    public String morefunObjcGetUserInfo(boolean isListened) {
        // Both flags are ignored by the two-argument version, so every call gives the same output,
        // or "" when there is no user.
        return morefunObjcGetUserInfo(isListened, false);
    }

    @JavascriptInterface
    public String morefunObjcGetUserInfo(boolean isListened, boolean from) {
        Info infomation = getUserInfomation();
        if (infomation == null) {
            return "";
        }
        return new Gson().toJson(infomation);
    }

    @JavascriptInterface
    public String getUserInfo() {
        Info user = getUserInfomation();
        if (user == null) {
            return "";
        }
        // Unlike morefunObjcGetUserInfo, only the value returned by the Info object's
        // getUserInfo() is serialized.
        return new Gson().toJson(user.getUserInfo());
    }


    @JavascriptInterface
    public void share(final String title, final String description,
                      final String shareLogoUrl, final String shareLinkUrl) {
        // Posted so the subclass's share handling runs on the UI thread.
        webBrowser.post(new Runnable() {
            @Override
            public void run() {
                shareActicle(title, description, shareLogoUrl, shareLinkUrl);
            }
        });
    }

    @JavascriptInterface
    public void openNavigate(String colsName, String colsId, boolean isNeedLogin) {
        Intent intent = new Intent();
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.appendQueryParameter("id", colsId);
        uriBuilder.appendQueryParameter("showSecond", "" + isNeedLogin);
        uriBuilder.appendQueryParameter("title", colsName);
        uriBuilder.appendQueryParameter("navname", colsName);
        intent.setData(uriBuilder.build());
        // Navigation itself is handed to the subclass with the raw arguments.
        openNavigatePage(colsName, colsId, isNeedLogin);
    }

    @JavascriptInterface
    public void getLocation() {
        // On success the result goes to callResultLocation; on failure locationCallBack is called
        // with an empty string, so the page gets an answer in both cases.
        OnLocationListener listener = new OnLocationListener() {
            @Override
            public void onSucess(String latitude, String longitude, String address) {
                callResultLocation(latitude, longitude, address);
            }

            @Override
            public void onFailed() {
                webBrowser.post(new Runnable() {
                    @Override
                    public void run() {
                        webBrowser.loadUrl("javascript:" + "locationCallBack" + "('')");
                    }
                });

            }
        };
        // Kept in the public field so the listener stays reachable after this method returns; the
        // String returned by getLocationNow is ignored.
        this.listener = listener;
        getLocationNow(listener);
    }

    public abstract String getLocationNow(OnLocationListener listener);

    /**
     * The most recent listener from getLocation; each call replaces it.
     */
    public OnLocationListener listener;

    @JavascriptInterface
    public void loginOut() {//退出登录
        loginOutApp();
    }

    public abstract void loginOutApp();

    public abstract void openNavigatePage(String colsName, String colsId, boolean isNeedLogin);

    public abstract void shareActicle(String title, String description, String shareLogoUrl, String shareLinkUrl);

    public abstract void refreshAllH5Page();

    public abstract String getmorefunSecret();

    @JavascriptInterface
    public void addRequestHeader(String param) {
        // Merges into the existing headers: a key already present is overwritten and other keys
        // are kept. Invalid JSON throws while parsing, before any put, so the map is left
        // unchanged.
        try {
            JSONObject jsonObject = new JSONObject(param);
            Iterator<String> keys = jsonObject.keys();
            String key = "";
            while (keys.hasNext()) {
                key = keys.next();
                header.put(key, jsonObject.optString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void clearHeader() {
        header.clear();
    }

    /**
     * Can be called from any thread, since the JSON building and loadUrl run on the UI thread. The
     * page receives {"userLocation":{"latitude","longtitude","locationName"}}, with the key
     * spelled longtitude.
     */
    public void callResultLocation(final String latitude, final String longitude, final String address) {
        webBrowser.post(new Runnable() {
            @Override
            public void run() {
                // Because of the quoting below, the callback receives a JSON string rather than an
                // object and has to parse it itself.
                JSONObject root = new JSONObject();
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("latitude", latitude);
                    jsonObject.put("longtitude", longitude);
                    jsonObject.put("locationName", address);
                    String callBackFun = "locationCallBack";
                    root.put("userLocation", jsonObject);
                    // 以转义后的字符串字面量传入, 防止地址中的引号破坏脚本
                    webBrowser.loadUrl("javascript:" + callBackFun + "(" + JSONObject.quote(root.toString()) + ")");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
