/*
 * Uploads files and text fields as one multipart/form-data POST through an OkHttp client shared by
 * a lazily created single instance. postMultipart wraps the blocking call in an Observable, so
 * nothing is sent until it is subscribed, and each subscription sends a fresh request on the
 * subscribing thread. The value is the response body text; unlike RxUtils, the status code is not
 * checked here.
 */
package com.app.ffcs.http;

import android.content.Context;

import java.io.File;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;

/**
 * multipart 表单上传
 */
public class HttpServer {

    private static HttpServer one;

    private final OkHttpClient client = new OkHttpClient();
    private Context mContext;

    private HttpServer() {
    }

    public static HttpServer getInstance() {
        if (one == null) {
            one = new HttpServer();
        }
        return one;
    }

    public void init(Context context) {
        mContext = context;
    }

    /**
     * POST multipart/form-data：每个参数一个表单字段，每个文件一个以 fileKey 命名的部分，token 放在请求头 "token"；
     * 结果为响应体文本，网络错误走 onError
     */
    public Observable<String> postMultipart(final FormParams formParams) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The FORM type makes the body multipart/form-data rather than another multipart
                // subtype.
                MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
                if (formParams.getParams() != null) {
                    for (Map.Entry<String, String> entry : formParams.getParams().entrySet()) {
                        body.addFormDataPart(entry.getKey(), entry.getValue());
                    }
                }
                if (formParams.getFiles() != null) {
                    for (File file : formParams.getFiles()) {
                        // Each file becomes its own part under the same fileKey, with the file's
                        // own name as filename; two files with key "file" give two parts both
                        // named file.
                        body.addFormDataPart(formParams.getFileKey(), file.getName(),
                                RequestBody.create(contentType(file), file));
                    }
                }
                Request.Builder request = new Request.Builder()
                        .url(formParams.getUrl())
                        .post(body.build());
                // The header is added only when a token is set; without one, the request carries
                // no token header at all.
                if (formParams.getToken() != null) {
                    request.header("token", formParams.getToken());
                }
                // try-with-resources closes the response, and with it the connection, after the
                // body is read; a response with a failing status still returns its body as the
                // value.
                try (Response response = client.newCall(request.build()).execute()) {
                    return response.body().string();
                }
            }
        });
    }

    /**
     * Guesses the MIME type from the file extension, e.g. a.jpg gives image/jpeg, and falls back
     * to application/octet-stream when the extension is unknown.
     */
    private static MediaType contentType(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return MediaType.parse(type != null ? type : "application/octet-stream");
    }
}
