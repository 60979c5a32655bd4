/*
 * Keeps decoded bitmaps in an LRU cache keyed by URL, as Volley's ImageLoader image cache. Sizes
 * are counted in kilobytes against a budget that defaults to a quarter of the maximum heap.
 */
package com.belnerix.bomtoon.lib.util;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

public class BitmapLruCache extends LruCache<String, Bitmap> implements com.android.volley.toolbox.ImageLoader.ImageCache {

    public BitmapLruCache() {
        this(defaultCacheSize());
    }

    // A quarter of the maximum heap, in kilobytes.
    public static int defaultCacheSize() {
        // For example, a 256 MB heap limit gives 262144 KB, and a quarter of that is a 65536 KB
        // budget.
        return (int)(Runtime.getRuntime().maxMemory() / 1024) / 4;
    }

    public BitmapLruCache(int size) {
        super(size);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        // For example, a 1000x1000 ARGB_8888 bitmap has 4000 row bytes, so it counts as
        // 4000*1000/1024 = 3906 KB. Integer division counts a bitmap under 1 KB as 0.
        return bitmap.getRowBytes() * bitmap.getHeight() / 1024; // count as KB
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
