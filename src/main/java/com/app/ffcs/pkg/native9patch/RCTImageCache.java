/*
 * Lazily created single in-memory map from image name to drawable resource id, kept for the life
 * of the process. get returns null for an unknown name, so callers check has first or handle null;
 * put with an existing name replaces its id.
 */
package com.app.ffcs.pkg.native9patch;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片名 -> drawable id
 */
public class RCTImageCache {

    private static RCTImageCache one;

    private final Map<String, Integer> cache = new HashMap<>();

    private RCTImageCache() {
    }

    public static RCTImageCache getInstance() {
        if (one == null) {
            one = new RCTImageCache();
        }
        return one;
    }

    public boolean has(String name) {
        return cache.containsKey(name);
    }

    public Integer get(String name) {
        return cache.get(name);
    }

    public void put(String name, Integer id) {
        cache.put(name, id);
    }

    public void remove(String name) {
        cache.remove(name);
    }
}
