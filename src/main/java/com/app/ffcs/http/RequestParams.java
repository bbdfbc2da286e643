/*
 * Accumulates text by plain concatenation; add inserts no separators, so callers must supply any &
 * or = themselves.
 */
package com.app.ffcs.http;

/**
 * 请求参数：POST 时作为请求体，GET 时作为查询串
 */
public class RequestParams {

    private final StringBuilder body = new StringBuilder();

    public RequestParams() {
    }

    public void add(String value) {
        body.append(value);
    }

    public String getBody() {
        return body.toString();
    }
}
