/*
 * Shows an ongoing media-control notification built from a custom RemoteViews layout, and routes
 * its play/pause and close buttons back to the app. initNotificat stores the context and registers
 * a receiver for ACTION_BUTTON broadcasts, then builds and posts the notification. The buttons
 * broadcast ButtonId 1 or 2, which the inner receiver turns into NotificaListener calls. The
 * layout, notification and manager are static and shared: setPlayState and changeTitle edit the
 * same RemoteViews and re-post it under NOTIFICATION_ID, and closeNotifict cancels the
 * notification, drops those references and unregisters the receiver.
 */
package com.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.perrystreetsoftware.R;

public class RnNotification {
    public  static final String ACTION_BUTTON = "intent_action";

    public static RnNotification mInstance;

    private ButtonBroadcastReceiver bReceiver;//接受器

    public static RemoteViews remoteViews;

    public static Notification notification;



    public static NotificationManager notificationManager;

    /**
     * A fixed id, so every notify call replaces the one notification and cancel removes it.
     */
    public static final int NOTIFICATION_ID = 10003;

    public IntentFilter intentFilter;

    public String title=" 广播标题1";

    /**
     * Mirrors the play button: button 1 toggles it, setPlayState, notif_start and notif_stop set
     * it, and closeNotifict resets it to false.
     */
    public boolean playState=false;
    private  Context context;

    private NotificaListener notificaListener;


    public static RnNotification getInstance(){
        if(mInstance==null){
            mInstance=new RnNotification();
        }
        return mInstance;
    }


    public void initNotificat(Context context,boolean playState){
        // A receiver from an earlier call is unregistered from the context it was registered on.
        // The new context must be stored before initBttonReceiver registers on it. The receiver is
        // then ready before the notification's buttons can broadcast.
        if (this.bReceiver != null) {
            this.context.unregisterReceiver(this.bReceiver);
        }
        this.context=context;

        this.playState=playState;

        // 获取系统的通知服务
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        initBttonReceiver();

        showNotifictionIcon(this.context);
        return;
    }



    /**
     * notif_start and notif_stop swap the button image and re-post; both do nothing once
     * closeNotifict has nulled the manager or layout.
     */
    public void setPlayState(boolean playState){
        this.playState=playState;
        if(playState){
            notif_start();
        }else {
            notif_stop();
        }
    }

    public void changeTitle(String title){
        this.title=title+" ";
        // The shared RemoteViews is the notification's content, so editing it and notifying the
        // same object again updates what is shown; showNotifictionIcon must have run first.
        remoteViews.setTextViewText(R.id.tv_title, title+" ");
        notificationManager.notify(NOTIFICATION_ID, notification);
    }


    public void closeNotifict(){
        playState=false;
        if(notificationManager!=null){
            notificationManager.cancel(NOTIFICATION_ID);
             // Nulling the manager and layout turns later notif_start and notif_stop calls into
             // no-ops.
             notificationManager=null;
        }
        remoteViews=null;
        if(this.bReceiver!=null){
            this.context.unregisterReceiver(this.bReceiver);
            this.bReceiver=null;
        }
    }

    public void setNotificatListener(NotificaListener notificaListener){
        this.notificaListener=notificaListener;
    }

    public void showNotifictionIcon(Context context) {

        remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.play_notificat);
        remoteViews.setImageViewResource(R.id.logo, NotificationPlayerManager.getInstance().getApp_logo());
        remoteViews.setTextViewText(R.id.txt_title,NotificationPlayerManager.getInstance().getApp_name());
        remoteViews.setTextViewText(R.id.tv_title, title);


        // The tap target is matched by action and category, not by class; SINGLE_TOP reuses the
        // activity if it is already on top.
        final Intent intent = new Intent();
        //点击通知后跳转到当前界面
        intent.setAction("com.welravia.mediaConvergence.view.ReactviewActivity");
        intent.addCategory("com.welravia.mediaConvergence");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        //按钮点击广播传递参数
        Intent buttonIntent = new Intent(ACTION_BUTTON);
        buttonIntent.putExtra("ButtonId", 1);
        //这里加了广播，所及INTENT的必须用getBroadcast方法
        PendingIntent btn_play = PendingIntent.getBroadcast(context, 1, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.btn_stop_play,btn_play);


        buttonIntent.putExtra("ButtonId", 2);
        // The same Intent is reused, with its extra changed to 2. Only the distinct request codes
        // 1 and 2 keep two PendingIntents; with equal codes, FLAG_UPDATE_CURRENT would give both
        // buttons ButtonId 2.
        PendingIntent btn_close = PendingIntent.getBroadcast(context, 2,buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btn_colse_notificat,btn_close);

        // CANCEL_CURRENT replaces any content PendingIntent left by an earlier call.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context,0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // From API 26 a channel is required. Creating one with an existing id reuses it, and its
        // low importance, not setPriority, decides how the notification is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel("channel_demo", NotificationPlayerManager.getInstance().getApp_name(), NotificationManager.IMPORTANCE_LOW);

            channel.setDescription("通知栏"); //设置描述
                        /*设置通知出现时的闪灯（如果 android 设备支持的话）*/
            channel.enableLights(false);
            channel.setLightColor(Color.BLUE);
                        /*设置通知出现时的震动（如果 android 设备支持的话）*/
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            notificationManager.createNotificationChannel(channel);

            notification = new NotificationCompat.Builder(context, "channel_demo")
                    .setSmallIcon(NotificationPlayerManager.getInstance().getApp_logo())
                    .setWhen(System.currentTimeMillis()).setContent(remoteViews)
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)//设置该通知优先级
                    .setTicker("正在播放").setOngoing(true)
                    .setChannelId(channel.getId())
                    .build();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // On older versions the compat builder ignores the channel id, so these two branches
            // build the same notification.
            notification = new NotificationCompat.Builder(context, "channel_demo").setWhen(System.currentTimeMillis())
                    .setSmallIcon(NotificationPlayerManager.getInstance().getApp_logo()).setContent(remoteViews)
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)//设置该通知优先级
                    .setTicker("正在播放").setOngoing(true).build();
        } else {
            notification = new NotificationCompat.Builder(context, "channel_demo").setWhen(System.currentTimeMillis())
                    .setSmallIcon(NotificationPlayerManager.getInstance().getApp_logo()).setContent(remoteViews)
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)//设置该通知优先级
                    .setTicker("正在播放").setOngoing(true).build();
        }

        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Registers on the stored context, which must already be set; initNotificat and closeNotifict
     * unregister it, so registrations do not pile up.
     */
    public void initBttonReceiver(){
        bReceiver = new ButtonBroadcastReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_BUTTON);
        //注册广播接收器
        context.registerReceiver(bReceiver, intentFilter);
    }



    public class ButtonBroadcastReceiver extends BroadcastReceiver {
        public ButtonBroadcastReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_BUTTON)) {
                //通过传递过来的ID判断按钮点击
                int buttonId = intent.getIntExtra("ButtonId", 0);

                switch (buttonId) {
                    //开始和暂停
                    case 1:
                        // The state flips first, then the listener is told, then the icon is
                        // redrawn. setNotificatListener must have been called before any button
                        // press.
                        playState=!playState;
                        notificaListener.changePlayState(playState);
                        setPlayState(playState);
                        break;
                        //关闭音频
                    case 2:
                        // Only informs the listener; the notification stays until closeNotifict
                        // runs.
                        notificaListener.colseNotifica();
                        break;
                }
            }
        }
    }


    /**
     * The paused state shows ic_notic_stop, and notif_start shows ic_notic_start.
     */
    public void notif_stop() {
        playState=false;
        if (notificationManager != null&&remoteViews != null) {
            remoteViews.setImageViewResource(R.id.btn_stop_play,R.drawable.ic_notic_stop);
            notificationManager.notify(NOTIFICATION_ID, notification);

        }
    }



    public void notif_start() {
        playState=true;
        if (notificationManager != null&&remoteViews != null) {
            remoteViews.setImageViewResource(R.id.btn_stop_play,R.drawable.ic_notic_start);
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }




}
