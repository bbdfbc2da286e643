/*
 * Keeps pending WebView callbacks and permission state in one shared instance, so a later step can
 * read back what an earlier one stored. It holds the file-chooser callbacks in single-Uri and
 * Uri-array forms, a geolocation origin with its callback, a PermissionRequest with a resources
 * string, and an isSetting flag. The constants are request codes that tell audio, camera and
 * location permission results apart.
 */
package com.app.ffcs.manager;

import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;

/**
 * 与web页面交互的回调和权限请求
 */

public class ValueCallManager {

    /**
     * The distinct values 101 to 103 let one permission-result handler tell the three requests
     * apart.
     */
    public static final int MY_PERMISSIONS_REQUEST_RECORD_AUDIO = 101;//录音
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 102;//拍照
    public static final int MY_PERMISSIONS_REQUEST_Loacation = 103; //定位

    private ValueCallback<Uri> mUploadMessage;
    /**
     * Array form of the file-chooser callback, held separately from the single-Uri form above;
     * each has its own getter and setter.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private boolean isSetting = false;

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public GeolocationPermissions.Callback getCallback() {
        return callback;
    }

    public void setCallback(GeolocationPermissions.Callback callback) {
        this.callback = callback;
    }

    private String origin;
    private GeolocationPermissions.Callback callback;

    public boolean isSetting() {
        return isSetting;
    }

    public void setSetting(boolean setting) {
        isSetting = setting;
    }

    public PermissionRequest getMyRequest() {
        return myRequest;
    }

    public void setMyRequest(PermissionRequest myRequest) {
        this.myRequest = myRequest;
    }

    private PermissionRequest myRequest; //H5语音和视频的权限


    public String getResources() {
        return Resources;
    }

    public void setResources(String resources) {
        Resources = resources;
    }

    private String Resources;

    private ValueCallManager() {
    }


    /**
     * Lazily creates the shared instance; the static field it checks is declared below this
     * method.
     */
    public static ValueCallManager getInstance() {
        if (one == null) {
            one = new ValueCallManager();
        }
        return one;
    }

    private static ValueCallManager one;


    public ValueCallback<Uri> getUploadMessage() {
        return mUploadMessage;
    }

    public void setUploadMessage(ValueCallback<Uri> mUploadMessage) {
        this.mUploadMessage = mUploadMessage;
    }

    public ValueCallback<Uri[]> getUploadCallbackAboveL() {
        return mUploadCallbackAboveL;
    }

    public void setUploadCallbackAboveL(ValueCallback<Uri[]> mUploadCallbackAboveL) {
        this.mUploadCallbackAboveL = mUploadCallbackAboveL;
    }
}
