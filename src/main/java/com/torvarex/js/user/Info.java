package com.torvarex.js.user;

import java.util.Map;

/**
 * The signed-in user, handed to MJavaScriptInterface by the WebView's owner.
 * JS's getUserInfo gets the userInfo map; morefunObjcGetUserInfo gets the whole object (token and userInfo).
 */
public class Info {

    private String token;
    private Map<String, String> userInfo;

    public Info(String token, Map<String, String> userInfo) {
        this.token = token;
        this.userInfo = userInfo;
    }

    public Map<String, String> getUserInfo() {
        return userInfo;
    }
}
