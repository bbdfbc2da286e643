/*
 * Mutable settings for one multipart upload: the target URL, a token, the form name used for every
 * file part, the files and the plain text fields. HttpServer.postMultipart reads them when it
 * builds the request, and it skips the files or the params when either is null.
 */
package com.app.ffcs.http;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * multipart 表单上传参数
 */
public class FormParams {

    private String url;
    private String token;
    /**
     * One name shared by every file part, so sending several files repeats the same field name.
     */
    private String fileKey;
    private List<File> files;
    private Map<String, String> params;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public List<File> getFiles() {
        return files;
    }

    public void setFiles(List<File> files) {
        this.files = files;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
