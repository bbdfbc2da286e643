/*
 * Full-screen camera preview that tries to decode a barcode from each preview frame and finishes
 * with the decoded text as soon as one frame succeeds. The camera is opened in onResume and
 * released in onPause, so it is held only while the screen is in the foreground. Frames that fail
 * to decode are ignored and the next one is tried.
 */
package com.app.ffcs.scan.zbar;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * 扫码页: 相机预览的每一帧交给 ZXing 解码, 解出后以 "scan_result" 返回
 */
public class ScanActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera mCamera;
    private SurfaceHolder mHolder;
    /**
     * One reader reused for every frame; decodeWithState keeps its hints between calls, and reset
     * after each frame clears the rest of its state.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
        mHolder = surfaceView.getHolder();
        mHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens the first back-facing camera.
        mCamera = Camera.open();
        mCamera.setPreviewCallback(this);
        // The preview is attached here as well, because after a resume the surface may already
        // exist and surfaceCreated would not run again; if the surface is not ready yet, the later
        // callback attaches it.
        surfaceCreated(mHolder);
        mCamera.startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            // The callback is cleared before stopping so that no frame arrives after release.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The frame is in the default NV21 layout, whose first width*height bytes are the
        // luminance plane that PlanarYUVLuminanceSource reads; the whole frame is used, not a
        // crop.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            // HybridBinarizer turns the luminance into black and white; a frame without a readable
            // code throws ReaderException and is passed over below.
            Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            Intent intent = new Intent();
            intent.putExtra("scan_result", result.getText());
            setResult(RESULT_OK, intent);
            // Ends the screen after the first success; the extra then reaches the caller's
            // onActivityResult.
            finish();
        } catch (ReaderException e) {
            // 本帧未识别, 等下一帧
        } finally {
            mReader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Until onResume opens the camera there is nothing to attach the surface to.
        if (mCamera != null) {
            try {
                mCamera.setPreviewDisplay(holder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
