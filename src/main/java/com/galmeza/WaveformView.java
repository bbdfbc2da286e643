/*
 * Displays a byte waveform by handing all drawing to a pluggable WaveformRenderer. Each
 * setWaveform call stores its own copy of the bytes and invalidates the view, so the next onDraw
 * passes the context, canvas and latest bytes to the renderer. While no renderer is set, only the
 * base View draws.
 */
package com.galmeza;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;

public class WaveformView extends View {

    /**
     * Latest waveform, or null until setWaveform is first called; onDraw passes it on unchanged,
     * so a renderer may be handed null.
     */
    private byte[] mWaveform;

    private WaveformRenderer mRenderer;

    private Context context;

    public WaveformView(Context context) {
        super(context);
    }

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaveformView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WaveformView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public void setRenderer(WaveformRenderer renderer) {
        this.mRenderer = renderer;
    }

    public void setWaveform(byte[] waveform) {
        // Make a copy, it is much safer this way
        this.mWaveform = Arrays.copyOf(waveform, waveform.length);

        // Only schedules a redraw on the UI thread; the renderer runs later in onDraw, not here.
        this.invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (this.mRenderer != null) {
            this.mRenderer.render(getContext(), canvas, this.mWaveform);
        }
    }
}
