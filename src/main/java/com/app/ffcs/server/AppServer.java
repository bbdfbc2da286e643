/*
 * Wraps RxUtils GET and POST requests so that each raw response string reaches the caller as a
 * RetModel marked successful, giving both verbs one result type. Callers reach these methods
 * through a single lazily created instance from getInstance.
 */
package com.app.ffcs.server;

import com.app.ffcs.http.RequestParams;
import com.app.ffcs.model.RetModel;
import com.app.ffcs.rxjava.RxUtils;

import rx.Observable;
import rx.functions.Func1;

/**
 * Fetchers 封装并简化网络访问
 */
public class AppServer {

    /**
     * Created on the first getInstance call and returned unchanged on every later call.
     */
    private static AppServer one;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private AppServer() {
    }

    public static AppServer getInstance() {
        if (one == null) {
            one = new AppServer();
        }
        return one;
    }

    /**
     * 使用POST请求远程数据
     */
    public Observable<RetModel> fetchPost(String url, RequestParams params) {
        // The string emitted by RxUtils.post becomes the message of a RetModel with success set to
        // true. Errors raised by the request itself bypass this map and reach the subscriber
        // through the Observable's error path.
        return RxUtils.post(url, params)
                .map(new Func1<String, RetModel>() {
                    @Override
                    public RetModel call(String retStr) {
                        try {
                            RetModel retModel = new RetModel();
                            retModel.setMessage(retStr);
                            retModel.setSuccess(true);
                            return retModel;
                        } catch (Exception e) {
                            // If building the model throws, the failure becomes a normal emission:
                            // a RetModel with success false and the exception text after the "错误:"
                            // prefix.
                            return new RetModel(false, "错误:" + e.getMessage());
                        }
                    }
                });
    }

    /**
     * 使用GET请求远程数据
     */
    public Observable<RetModel> fetchGet(String url, RequestParams params) {
        // Applies the same string-to-RetModel mapping as fetchPost to the result of RxUtils.get.
        return RxUtils.get(url, params)
                .map(new Func1<String, RetModel>() {
                    @Override
                    public RetModel call(String retStr) {
                        try {
                            RetModel retModel = new RetModel();
                            retModel.setMessage(retStr);
                            retModel.setSuccess(true);
                            return retModel;
                        } catch (Exception e) {
                            return new RetModel(false, "错误:" + e.getMessage());
                        }

                    }
                });
    }

}
