package com.welravia.mediaConvergence;

import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.welravia.mediaConvergence.app.FFApplication;
import com.welravia.mediaConvergence.view.ReactviewActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the main screen as the launcher starts it, with React Native's context.
 */
public final class MainScreen {
    public final ActivityController<ReactviewActivity> controller;
    public final ReactviewActivity activity;
    public final ReactContext react;

    private MainScreen(ActivityController<ReactviewActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        this.react = FFApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    }

    public static MainScreen start() {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    public static MainScreen start(Intent intent) {
        return new MainScreen(Robolectric.buildActivity(ReactviewActivity.class, intent).setup());
    }

    public <T extends NativeModule> T module(Class<T> moduleClass) {
        return react.getNativeModule(moduleClass);
    }

    /** Names of the events emitted to JS so far, in order. */
    public List<String> eventNames() {
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, Object> event : react.getEmittedEvents()) {
            names.add(event.getKey());
        }
        return names;
    }

    /** Runs the main looper (and waits for background threads) until the condition holds, for 5 s at most. */
    public static boolean idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /** Ends the screen (its RxBus subscriptions end with it). */
    public void destroy() {
        controller.pause().stop().destroy();
    }
}
