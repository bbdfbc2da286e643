/*
 * Mutable request result made of a success flag and a message; the no-argument constructor leaves
 * success false and message null until the setters run.
 */
package com.app.ffcs.model;

/**
 * 网络请求结果
 */
public class RetModel {

    private boolean success;
    private String message;

    public RetModel() {
    }

    public RetModel(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
