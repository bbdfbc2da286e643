/*
 * Runs on its own thread to sample up to count evenly spaced frames from a video, scale each to
 * width by height and write it into the output folder as a JPEG named by its index. Each written
 * file's absolute path is posted to the handler under MSG_SAVE_SUCCESS, so the handler's thread
 * receives results one at a time as they are saved. An I/O or runtime failure ends the loop early
 * and is only printed, and any frames already saved stay on disk.
 */
package com.app.ffcs.pictures;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves count frames between startMs and endMs, scaled to width x height, as JPEG files in the outPath folder.
 * Each saved file's path is sent to the handler as a MSG_SAVE_SUCCESS message.
 */
public class ExtractFrameWorkThread extends Thread {

    public static final int MSG_SAVE_SUCCESS = 0;

    private int width;
    private int height;
    private Handler handler;
    private String videoPath;
    private String outPath;
    private long startMs;
    private long endMs;
    private int count;

    public ExtractFrameWorkThread(int width, int height, Handler handler, String videoPath, String outPath,
                                  long startMs, long endMs, int count) {
        this.width = width;
        this.height = height;
        this.handler = handler;
        this.videoPath = videoPath;
        this.outPath = outPath;
        this.startMs = startMs;
        this.endMs = endMs;
        this.count = count;
    }

    @Override
    public void run() {
        File dir = new File(outPath);
        // The result is ignored; an existing folder is fine, and a folder that cannot be made
        // shows up later as an IOException when a file is opened.
        dir.mkdirs();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // Gap between samples: 0 to 10000 ms with count 4 gives 2500, so frames are taken at
            // 0, 2500, 5000 and 7500 ms and never at endMs. A count of 0 throws
            // ArithmeticException, which the catch below prints.
            long step = (endMs - startMs) / count;
            for (int i = 0; i < count; i++) {
                // getFrameAtTime takes microseconds, hence the factor of 1000.
                long timeUs = (startMs + step * i) * 1000;
                // OPTION_CLOSEST_SYNC takes the nearest key frame, so the picture can come from a
                // time near timeUs rather than exactly at it.
                Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                // When there is no frame for this time, the index is skipped, so file names can
                // have gaps and fewer than count messages are sent.
                if (frame == null) {
                    continue;
                }
                Bitmap scaled = Bitmap.createScaledBitmap(frame, width, height, true);
                // Named by index, e.g. 0.jpg; an existing file of the same name is overwritten.
                File file = new File(dir, i + ".jpg");
                FileOutputStream out = new FileOutputStream(file);
                try {
                    scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
                } finally {
                    out.close();
                }
                // Sent only after the stream is closed, so the file is complete when the handler
                // reads it.
                handler.obtainMessage(MSG_SAVE_SUCCESS, file.getAbsolutePath()).sendToTarget();
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                // Released in finally so the native retriever is freed on both success and
                // failure.
                retriever.release();
            } catch (Exception e) {
                // release() declares IOException on newer APIs
            }
        }
    }
}
