package com.galmeza;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Draws waveform bytes onto a canvas for WaveformView.
 */
public interface WaveformRenderer {

    void render(Context context, Canvas canvas, byte[] waveform);
}
