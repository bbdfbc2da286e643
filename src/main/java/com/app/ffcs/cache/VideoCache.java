/*
 * Holds one shared pair of values, whether the video is vertical and its ratio, in a lazily
 * created instance that getInstance returns; setVideoCache always replaces both together.
 */
package com.app.ffcs.cache;

/**
 * 当前视频的方向与宽高比
 */
public class VideoCache {

    private static VideoCache one;

    private boolean isVertical;
    private double ratio;

    private VideoCache() {
    }

    public static VideoCache getInstance() {
        if (one == null) {
            one = new VideoCache();
        }
        return one;
    }

    public void setVideoCache(boolean isVertical, double ratio) {
        this.isVertical = isVertical;
        this.ratio = ratio;
    }
}
