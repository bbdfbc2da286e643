/*
 * Read-only push notification content: title, text, extra data, a source type and a source value,
 * all fixed in the constructor. It is Serializable so it can travel as an Intent extra.
 */
package com.app.ffcs.noticefication;

import java.io.Serializable;

/**
 * 推送通知的内容，随 Intent 交给 ReactviewActivity
 */
public class NoticafMessage implements Serializable {

    /**
     * Fixed so that serialized copies still read back after changes that keep the fields
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private String notificationExtras;
    private int sourceType;
    private String sourceValue;

    public NoticafMessage(String title, String content, String notificationExtras, int sourceType, String sourceValue) {
        this.title = title;
        this.content = content;
        this.notificationExtras = notificationExtras;
        this.sourceType = sourceType;
        this.sourceValue = sourceValue;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getNotificationExtras() {
        return notificationExtras;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getSourceValue() {
        return sourceValue;
    }
}
