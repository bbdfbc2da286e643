/*
 * Checks that WaveformView.draw hands its renderer the view's context, the canvas, and the
 * waveform as it was when setWaveform was called, and that drawing with a null renderer does
 * nothing.
 */
package com.galmeza;

import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class WaveformViewTest {
    @Test // J33
    public void drawHandsRendererCopyOfWaveform() {
        WaveformView v = new WaveformView(RuntimeEnvironment.getApplication());
        Object[] got = new Object[3];
        v.setRenderer((c, canvas, w) -> { got[0] = c; got[1] = w; got[2] = canvas; });
        byte[] b = {1, 2, 3};
        v.setWaveform(b);
        // Changing the caller's array after setWaveform must not show up in what the renderer
        // gets.
        b[0] = 9;
        Canvas canvas = new Canvas();
        v.draw(canvas);
        assertArrayEquals(new byte[]{1, 2, 3}, (byte[]) got[1]);
        assertSame(v.getContext(), got[0]);
        assertSame(canvas, got[2]);

        // With the renderer removed, draw must not call anything.
        v.setRenderer(null);
        got[1] = null;
        v.draw(canvas);
        assertNull(got[1]);
    }
}
