/*
 * Caches drawables per URL in a process-wide singleton and separately remembers URLs whose loading
 * failed. The cache holds soft references, so a cached icon can vanish under memory pressure and
 * callers must handle a null from getDrawableIcon. clear empties both stores, while
 * removeDrawableIcon touches only the icon cache.
 */
package com.calrezo.baselibrary.utils;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图标缓存
 */
public class DrawableIconUtils {
    private static DrawableIconUtils instance = null;
    private HashMap<String, SoftReference<Drawable>> imageCache = null;
    private List<String> failUrls;

    private DrawableIconUtils() {
        imageCache = new HashMap<String, SoftReference<Drawable>>();
        failUrls = new ArrayList<>();
    }

    /**
     *
     * @return DrawableIconUtils实例
     */
    public static DrawableIconUtils getInstance() {
        // Created lazily on the first call; later calls return the same instance and share its
        // cache and failure list.
        if (instance == null) {
            instance = new DrawableIconUtils();
        }
        return instance;
    }

    public void putDrawableIcon(String url, Drawable icon) {
        if (url == null) {
            return;
        }
        imageCache.put(url, new SoftReference<Drawable>(icon));
    }

    public Drawable getDrawableIcon(String url) {
        if (url != null && imageCache.containsKey(url)) {
            SoftReference<Drawable> ref = imageCache.get(url);
            if (ref == null) {
                return null;
            }
            // Null here means the garbage collector cleared the drawable even though its key is
            // still present.
            return ref.get();
        } else {
            return null;
        }
    }

    public void removeDrawableIcon(String url) {
        if (url == null) {
            return;
        }
        imageCache.remove(url);
    }

    public void clear() {
        imageCache.clear();
        failUrls.clear();
    }

    public void addFailUrl(String failUrl) {
        if (TextUtils.isEmpty(failUrl)) {
            return;
        }
        // Keeps the list free of duplicates; lookups scan the list, so their cost grows with the
        // number of failed URLs.
        if (failUrls.contains(failUrl)) {
            return;
        }
        failUrls.add(failUrl);

    }

    public boolean isFailUrl(String failUrl) {
        if (TextUtils.isEmpty(failUrl)) {
            return false;
        }

        return failUrls.contains(failUrl);
    }

    public void clearFailUrls() {
        failUrls.clear();
    }
}
