package com.belnerix.bomtoon.lib.util;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

public class BitmapLruCache extends LruCache<String, Bitmap> implements com.android.volley.n.k.a_2 {

    public BitmapLruCache() {
        this(defaultCacheSize());
    }

    // A quarter of the maximum heap, in kilobytes.
    public static int defaultCacheSize() {
        return (int)(Runtime.getRuntime().maxMemory() / 1024) / 4;
    }

    public BitmapLruCache(int size) {
        super(size);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight() / 1024; // count as KB
    }
}
