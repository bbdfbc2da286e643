/*
 * Holds one process-wide SoundPool and maps caller-chosen names to its sound ids. loadR creates
 * the pool on first use and records each raw resource under a name, and play looks the name up.
 * release frees the pool and forgets every name, after which loadR starts a fresh pool.
 */
package com.welravia.mediaConvergence.pkg.orientation.SosUtil;

import android.content.Context;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名字加载和播放短音效
 */
public class SoundPoolUilt {

    private static SoundPoolUilt one;

    private SoundPool soundPool;
    private final Map<String, Integer> sounds = new HashMap<>();

    private SoundPoolUilt() {
    }

    public static SoundPoolUilt getInstance() {
        if (one == null) {
            one = new SoundPoolUilt();
        }
        return one;
    }

    /**
     * 以 name 加载 raw 资源
     */
    public void loadR(Context context, String name, int rawId) {
        if (soundPool == null) {
            soundPool = new SoundPool.Builder().build();
        }
        // SoundPool loads asynchronously, so a play just after loadR may be silent. Loading a name
        // again replaces its id.
        sounds.put(name, soundPool.load(context, rawId, 1));
    }

    /**
     * 播放 name 对应的音效，返回流 id；未加载时返回 0
     */
    public int play(String name, float leftVolume, float rightVolume, int priority, int loop, float rate) {
        Integer soundId = sounds.get(name);
        if (soundPool == null || soundId == null) {
            return 0;
        }
        return soundPool.play(soundId, leftVolume, rightVolume, priority, loop, rate);
    }

    public void pause(int streamId) {
        if (soundPool != null) {
            soundPool.pause(streamId);
        }
    }

    public void release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        sounds.clear();
    }
}
