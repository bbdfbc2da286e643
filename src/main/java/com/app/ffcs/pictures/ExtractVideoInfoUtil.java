package com.app.ffcs.pictures;

import android.content.Context;
import android.media.MediaMetadataRetriever;

/**
 * Video metadata through MediaMetadataRetriever.
 */
public class ExtractVideoInfoUtil {

    private String path;

    public ExtractVideoInfoUtil(String path, Context context) {
        this.path = path;
    }

    /**
     * The duration in ms, as text (null when the file has none).
     */
    public String getVideoLength() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // release() declares IOException on newer APIs
            }
        }
    }
}
