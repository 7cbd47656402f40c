/*
 * Decodes an image file into a thumbnail in two passes: a bounds-only decode picks a subsample
 * factor, then the subsampled bitmap is scaled so one side matches the target exactly. When
 * cropping, the result is center-cut to the target box. Each intermediate bitmap is recycled once
 * a new one replaces it.
 */
package com.dangdang.login.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dangdang.zframework.log.LogM;

/**
 * 从本地图片文件解出缩略图（分享时用）
 */
public final class BitmapThumbnailUtil {
	private static final String TAG = "BitmapThumbnailUtil";

	private BitmapThumbnailUtil() {
	}

	/**
	 * @param crop true：缩放后居中裁成 width x height；false：等比缩放到不超过 width x height
	 * @return 缩略图，文件读不出时为null
	 */
	public static Bitmap extractThumbNail(String path, int height, int width, boolean crop) {
		if (path == null || height <= 0 || width <= 0) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Bounds stay non-positive when the file is missing or is not a decodable image, so
		// nothing is decoded further.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		double beY = options.outHeight * 1.0 / height;
		double beX = options.outWidth * 1.0 / width;
		// Cropping takes the smaller ratio so both sides stay at least as large as the box, while
		// fitting takes the larger ratio. Example: 1000x800 into 100x100 gives beX=10 and beY=8,
		// so crop uses 8 and fit uses 10.
		options.inSampleSize = (int) (crop ? Math.min(beX, beY) : Math.max(beX, beY));
		if (options.inSampleSize <= 1) {
			options.inSampleSize = 1;
		}
		options.inJustDecodeBounds = false;
		Bitmap bm;
		try {
			bm = BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			LogM.e(TAG, "decode bitmap failed: " + e.getMessage());
			return null;
		}
		if (bm == null) {
			return null;
		}
		int newHeight;
		int newWidth;
		// Cropping scales the tighter side to the box, and fitting scales the looser one. For
		// 1000x800 into 100x100 with crop, beY>beX is false, so the height becomes 100 and the
		// width becomes 125.
		if (crop ? beY > beX : beY < beX) {
			newWidth = width;
			newHeight = (int) (newWidth * 1.0 * bm.getHeight() / bm.getWidth());
		} else {
			newHeight = height;
			newWidth = (int) (newHeight * 1.0 * bm.getWidth() / bm.getHeight());
		}
		Bitmap scaled = Bitmap.createScaledBitmap(bm, Math.max(newWidth, 1), Math.max(newHeight, 1), true);
		// createScaledBitmap can return its source when the size is unchanged, and recycling it
		// then would destroy the result.
		if (scaled != bm) {
			bm.recycle();
		}
		if (!crop) {
			return scaled;
		}
		// Centers the cut. A 125x100 bitmap cropped to 100x100 gives x=12 and y=0.
		int x = Math.max((scaled.getWidth() - width) / 2, 0);
		int y = Math.max((scaled.getHeight() - height) / 2, 0);
		Bitmap cropped = Bitmap.createBitmap(scaled, x, y, Math.min(width, scaled.getWidth()), Math.min(height, scaled.getHeight()));
		if (cropped != scaled) {
			scaled.recycle();
		}
		return cropped;
	}
}
