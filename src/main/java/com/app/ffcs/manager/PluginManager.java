/*
 * Asks a plugin-management endpoint on the given server whether a plugin applies to this
 * organisation and app version, and hands any returned download url and version to
 * DownloadPluginService. updatePlugin builds the JSON request and, for some servers, SM4-encrypts
 * it. It then posts the request off the main thread and parses the reply on the main thread.
 * updateService only packs the result into a service intent, and the shared instance keeps no
 * state between calls.
 */
package com.app.ffcs.manager;

import android.content.Context;
import android.content.Intent;

import com.app.ffcs.http.RequestParams;
import com.app.ffcs.model.RetModel;
import com.app.ffcs.server.AppServer;
import com.app.ffcs.service.DownloadPluginService;
import com.app.ffcs.utils.AppUtils;
import com.app.ffcs.utils.SM4Utils;
import com.app.ffcs.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 应用插件管理器
 */

public class PluginManager {

    private static PluginManager one;

    private PluginManager() {
    }

    /**
     * Lazily creates the one shared instance on the first call; later calls return that same
     * object.
     */
    public static PluginManager getInstance() {
        if (one == null) {
            one = new PluginManager();
        }
        return one;
    }

    public void updatePlugin(Context context, String ip, String oid) {


        try {
            // Declared final because the subscriber below reuses this instance, with the key set
            // on it here, to decrypt the reply.
            final SM4Utils sm4 = new SM4Utils();
            String url = ip + "/api/v1/appPluginManage/non/queryByParam";
            JSONObject object = new JSONObject();
            object.put("orgUid", oid);
            object.put("appVersion", AppUtils.getAppVersionName(context));

            RequestParams params = new RequestParams();
            String input = object.toString();

            // 特定服务器的请求和响应使用SM4加密
            if (ip.contains("fjgdwl")) {
                sm4.secretKey = "YOUR_SM4_KEY_16B";
                sm4.hexString = false;
                // The JSON text is hex-encoded first and the hex string is what gets encrypted;
                // onNext reverses both steps in the opposite order.
                String hexString = Util.str2HexStr(object.toString());
                input = sm4.EncryptData_ECB(hexString);
            }
            params.add(input);

            // The request runs on a new thread and callbacks arrive on the Android main thread;
            // onError and onCompleted are empty, so a failed request has no visible effect.
            AppServer.getInstance().fetchPost(url, params)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<RetModel>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(RetModel retModel) {
                            try {
                                String body = retModel.getMessage();
                                // Repeats the same ip test as the request side, so a reply is
                                // decrypted exactly when its request was encrypted.
                                if (ip.contains("fjgdwl")) {
                                    String output = sm4.DecryptData_ECB(body);
                                    body = Util.hexStr2Str(output);
                                }

                                JSONObject object = new JSONObject(body);
                                // Only code 1 starts a download. A missing code or data field
                                // throws JSONException, which is caught and printed. Example: data
                                // {"url":"x"} with no version starts the service with url "x" and
                                // version 1.
                                if (object.getInt("code") == 1) {
                                    JSONObject json = object.getJSONObject("data");
                                    int version = json.optInt("version", 1);
                                    String url = json.optString("url", "");
                                    updateService(context, url, version);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes url and version as intent extras; the intent targets DownloadPluginService through
     * the application context, while startService is called on the context passed in.
     */
    private void updateService(Context context, String url, int version) {
        Intent intent = new Intent(context.getApplicationContext(), DownloadPluginService.class);
        intent.putExtra("url", url);
        intent.putExtra("version", version);
        context.startService(intent);
    }
}
