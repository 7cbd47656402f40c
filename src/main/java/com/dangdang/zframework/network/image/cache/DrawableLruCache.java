/*
 * Memory cache of drawables keyed by string, built on the support LruCache with every size
 * measured in kilobytes. The default budget is one eighth of the heap limit, each entry weighs its
 * bitmap's pixel bytes, and the IMemoryCache methods pass straight through to put, get, remove and
 * evictAll.
 */
package com.dangdang.zframework.network.image.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;

import com.dangdang.zframework.log.LogM;

/**
 * 基于LruCache缓存Drawable
 * <p/>
 * 不要直接使用
 */
@Deprecated
public class DrawableLruCache extends LruCache<String, Drawable> implements IMemoryCache {

    public DrawableLruCache() {
        this(getDefaultLruCacheSize());
    }

    public DrawableLruCache(int maxSize) {
        super(maxSize);
    }

    // 测量缓存对象大小
    @Override
    protected int sizeOf(String key, Drawable value) {
        // The value is cast to BitmapDrawable, so any other Drawable type throws
        // ClassCastException while put measures it; putDrawable catches that and returns false.
        // Integer division means a bitmap under 1024 bytes weighs 0.
        Bitmap mBitmap = ((BitmapDrawable) value).getBitmap();
        //每一行占用的字节数乘以高
        return mBitmap.getRowBytes() * mBitmap.getHeight() / 1024;

    }

    // 计算CACHE缓存大小
    private static int getDefaultLruCacheSize() {
        // Example: a 256 MB heap limit gives 262144 KB, so the default budget is 32768 KB, in the
        // same unit that sizeOf returns.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        return maxMemory / 8;
    }

    @Override
    public boolean putDrawable(String key, Drawable value) {
        try {
            put(key, value);
            return true;
        } catch (Exception e) {
            LogM.e(e.toString());
            return false;
        }
    }

    @Override
    public Drawable getDrawable(String key) {
        return get(key);
    }

    @Override
    public Drawable removeDrawable(String key) {
        return remove(key);
    }

    @Override
    public void clear() {
        evictAll();
    }

}
