/*
 * Checks that the RCTImageCapInset view manager sets the drawable named by the source uri as the
 * view's background. The name-to-resource lookup goes through the RCTImageCache singleton, whose
 * stored entries win over the name. The test key is removed before and after so that no entry
 * leaks to other runs.
 */
package com.app.ffcs.pkg.native9patch;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.perrystreetsoftware.R;
import com.welravia.mediaConvergence.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RCTImageCapInsetTest {
    RCTImageCapInsetManager m;
    ThemedReactContext ctx;

    /**
     * Creates the view and sets its source through the manager, as React Native does.
     */
    RCTImageCapInsetView view(String uri) {
        RCTImageCapInsetView v = (RCTImageCapInsetView) m.createView(ctx);
        JavaOnlyMap src = new JavaOnlyMap();
        src.putString("uri", uri);
        m.setSource(v, src);
        return v;
    }

    @Test // J29
    public void setsNamedDrawableAsBackgroundFromCache() {
        MainScreen s = MainScreen.start();
        for (ViewManager v : s.react.getViewManagers())
            if (v.getName().equals("RCTImageCapInset")) m = (RCTImageCapInsetManager) v;
        ctx = new ThemedReactContext((ReactApplicationContext) s.react, s.activity);
        RCTImageCache c = RCTImageCache.getInstance();
        c.remove("ic-notic-start");

        RCTImageCapInsetView v = view("ic-notic-start");
        // The dashed name resolves to the underscored drawable, and the resolved id is stored in
        // the cache.
        assertEquals(R.drawable.ic_notic_start, shadowOf(v.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ic_notic_start, (int) c.get("ic-notic-start"));
        // A cached id overrides the name, so the same uri now yields the other drawable.
        c.put("ic-notic-start", R.drawable.ic_notic_stop);
        assertEquals(R.drawable.ic_notic_stop,
                shadowOf(view("ic-notic-start").getBackground()).getCreatedFromResId());
        c.remove("ic-notic-start");

        // An unknown name or an empty uri leaves the view without a background.
        v.setSource("nope");
        assertNull(v.getBackground());
        assertNull(view("").getBackground());
    }
}
