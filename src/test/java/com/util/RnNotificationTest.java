/*
 * Drives the notification singleton RnNotification inside a Robolectric app. It posts the player
 * notification, then reads what the notification shows by inflating its RemoteViews. Button taps
 * are simulated as broadcasts, and the test checks that the registered listener records each
 * play-state and close callback in order. The broadcasts only reach the code after initNotificat
 * has registered its receiver, and closeNotifict removes both the notification and that reaction.
 */
package com.util;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.perrystreetsoftware.R;
import com.welravia.mediaConvergence.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class RnNotificationTest {
    Application app = RuntimeEnvironment.getApplication();

    /**
     * Inflates the current content view of notification id 10003 against the app context. It is
     * looked up anew on every call, so it reflects whatever the last notify call posted.
     */
    View shown(ShadowNotificationManager sm) {
        return sm.getNotification(10003).contentView.apply(app, null);
    }

    void press(int id) {
        // The receiver runs on the main looper, so idling is required before asserting; without it
        // the toggle and the callbacks would not have happened yet.
        app.sendBroadcast(new Intent(RnNotification.ACTION_BUTTON).putExtra("ButtonId", id));
        idleMainLooper();
    }

    @Test // J31
    public void postsPlayerNotificationAndHandlesItsButtons() {
        // Starts the main activity first, so the notification is built inside a running app.
        MainScreen.start();
        StringBuilder log = new StringBuilder();
        RnNotification n = RnNotification.getInstance();
        n.setNotificatListener(new NotificaListener() {
            public void changePlayState(boolean p) { log.append(p); }
            public void colseNotifica() { log.append("close"); }
        });
        n.initNotificat(app, true);
        // If the second init registered a second receiver, each press would reach the listener
        // twice and the log would read "falsefalse…" instead of "falseclose".
        n.initNotificat(app, true); // again: one receiver still
        ShadowNotificationManager sm = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class));
        Notification no = sm.getNotification(10003);
        assertEquals("channel_demo", no.getChannelId());
        // A nonzero masked value means the ongoing flag is set on the posted notification.
        assertNotEquals(0, no.flags & Notification.FLAG_ONGOING_EVENT);
        assertEquals(R.layout.play_notificat, no.contentView.getLayoutId());
        assertEquals(app.getString(com.welravia.mediaConvergence.R.string.app_name),
                ((TextView) shown(sm).findViewById(R.id.txt_title)).getText().toString());

        n.changeTitle("Song");
        // The expected title carries a trailing space after the text passed in.
        assertEquals("Song ", ((TextView) shown(sm).findViewById(R.id.tv_title)).getText().toString());

        // Button 1 flips the play state from its initial value to false and passes false to
        // changePlayState, which appends "false" to the log.
        press(1);
        assertFalse(n.playState);
        ImageView btn = shown(sm).findViewById(R.id.btn_stop_play);
        assertEquals(R.drawable.ic_notic_stop, shadowOf(btn.getDrawable()).getCreatedFromResId());
        // Button 2 triggers colseNotifica, so the log reaches "falseclose".
        press(2);
        assertEquals("falseclose", log.toString());

        n.closeNotifict();
        assertEquals(0, sm.size());
        // After closing, a press must change nothing: the log stays "falseclose", showing the
        // receiver no longer reacts.
        press(1);
        assertEquals("falseclose", log.toString());
    }
}
