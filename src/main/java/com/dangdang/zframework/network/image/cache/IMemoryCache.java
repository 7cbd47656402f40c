/*
 * Declares a key-to-Drawable memory cache with put, get, remove and clear operations.
 */
package com.dangdang.zframework.network.image.cache;

import android.graphics.drawable.Drawable;

/**
 * Drawable 的内存缓存
 */
public interface IMemoryCache {

	boolean putDrawable(String key, Drawable value);

	Drawable getDrawable(String key);

	Drawable removeDrawable(String key);

	void clear();
}
