/*
 * Receives play-toggle states and close requests from the notification's buttons.
 */
package com.util;

public interface NotificaListener {
     void changePlayState(boolean playState);
     void colseNotifica();
}
