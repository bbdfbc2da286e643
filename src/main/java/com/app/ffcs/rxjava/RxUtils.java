/*
 * Builds OkHttp requests from a RequestParams body: post sends the body as JSON, and get appends
 * it to the URL as a query string. execute wraps the blocking call in an Observable that runs
 * again on each subscription, returns the body text and turns a status of 400 or more into an
 * IOException.
 */
package com.app.ffcs.rxjava;

import com.app.ffcs.http.RequestParams;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;

/**
 * 网络请求，结果为响应体文本；网络错误或 HTTP 状态码 >= 400 走 onError
 */
public class RxUtils {

    /**
     * Content type of every post body, whatever text it holds.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();

    public static Observable<String> post(String url, RequestParams params) {
        final Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, params.getBody()))
                .build();
        return execute(request);
    }

    public static Observable<String> get(String url, RequestParams params) {
        String query = params.getBody();
        if (query.length() > 0) {
            // Joins with & when the URL already has a query, otherwise with ?; "/list?a=1" plus
            // "b=2" gives "/list?a=1&b=2". An empty body leaves the URL unchanged.
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        final Request request = new Request.Builder().url(url).get().build();
        return execute(request);
    }

    private static Observable<String> execute(final Request request) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // try-with-resources closes the response on every path, including the thrown
                // status error.
                try (Response response = client.newCall(request).execute()) {
                    if (response.code() >= 400) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    return response.body().string();
                }
            }
        });
    }
}
