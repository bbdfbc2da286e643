/*
 * Lazily created, process-wide holder of the app name and logo resource. RnNotification reads both
 * when it builds its layout, channel and small icon, so they must be set before the notification
 * is shown.
 */
package com.util;

public class NotificationPlayerManager {

    private   static NotificationPlayerManager notificationManager;

    public  String app_name;
    public  int app_logo;

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_nam) {
        this.app_name = app_nam;
    }


    private NotificationPlayerManager() {

    }

    public static NotificationPlayerManager getInstance() {
        if (notificationManager == null) {
            notificationManager = new NotificationPlayerManager();
        }
        return notificationManager;
    }

    public int getApp_logo() {
        return app_logo;
    }

    public void setApp_logo(int app_logo) {
        this.app_logo = app_logo;
    }
}
