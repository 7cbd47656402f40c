/*
 * Wraps the Universal Image Loader singleton. init configures it once with memory and disk
 * caching, RGB_565 bitmaps and three loading threads. The display overloads all lead to one
 * method, which initialises the loader from the ImageView's application context if needed before
 * displaying. The ImageManager singleton holds no state of its own.
 */
package com.dangdang.zframework.network.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 网络图片的加载和缓存（内存和磁盘），基于 Universal Image Loader
 */
public class ImageManager {

	private static ImageManager sInstance;

	private ImageManager() {
	}

	public static synchronized ImageManager getInstance() {
		if (sInstance == null) {
			sInstance = new ImageManager();
		}
		return sInstance;
	}

	/** 只在第一次调用时初始化图片加载 */
	public synchronized void init(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		// Checking isInited stops repeated calls from re-initialising the library, and keeps any
		// configuration that was set first elsewhere.
		if (!loader.isInited()) {
			// RGB_565 uses 2 bytes per pixel instead of 4, which halves bitmap memory but drops
			// alpha.
			DisplayImageOptions defaults = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
					.defaultDisplayImageOptions(defaults).threadPoolSize(3).build();
			loader.init(config);
		}
	}

	/**
	 * 显示 url 的图片，加载中、地址为空和失败时显示 defaultRes
	 */
	public void dislayImage(String url, ImageView imageView, int defaultRes) {
		// Builds new options on each call with the same cache and bitmap settings, plus the
		// placeholder for loading, an empty URL and failure.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes).build();
		dislayImage(url, imageView, options);
	}

	public void dislayImage(String url, ImageView imageView, ImageLoadingListener listener) {
		// With null options, the loader uses the default options set in init.
		dislayImage(url, imageView, (DisplayImageOptions) null, listener);
	}

	public void dislayImage(String url, ImageView imageView, DisplayImageOptions options) {
		dislayImage(url, imageView, options, null);
	}

	public void dislayImage(String url, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
		// Lazy init lets display work without an explicit init call, and the application context
		// keeps the loader from holding an Activity.
		if (!ImageLoader.getInstance().isInited()) {
			init(imageView.getContext().getApplicationContext());
		}
		ImageLoader.getInstance().displayImage(url, imageView, options, listener);
	}
}
