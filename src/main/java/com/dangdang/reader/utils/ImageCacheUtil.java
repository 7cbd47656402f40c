/*
 * Clears the image loader's memory and disk caches, then deletes every entry of the image cache
 * folder on the calling thread or on a new thread.
 */
package com.dangdang.reader.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * Clears the cached pictures.
 */
public class ImageCacheUtil {

	/**
	 * Empties the picture cache folder and the image loader's caches; with inBackground the files
	 * are deleted on a worker thread.
	 */
	public static void deleteImageCache(Context context, boolean inBackground) {
		try {
			// The loader is touched only once it is initialised. Any exception there is printed,
			// and the folder is still emptied.
			if (ImageLoader.getInstance().isInited()) {
				ImageLoader.getInstance().clearMemoryCache();
				ImageLoader.getInstance().clearDiskCache();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Runnable delete = new Runnable() {
			@Override
			public void run() {
				File dir = new File(DangdangFileManager.getImageCacheDir());
				File[] files = dir.listFiles();
				// listFiles returns null when the folder is missing or cannot be read, and nothing
				// is deleted then.
				if (files != null) {
					for (File file : files) {
						DangdangFileManager.deleteBook(file);
					}
				}
			}
		};
		if (inBackground) {
			new Thread(delete).start();
		} else {
			delete.run();
		}
	}
}
