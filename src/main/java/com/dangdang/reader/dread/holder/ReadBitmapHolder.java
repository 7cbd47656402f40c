/*
 * Keeps the magnifier frame bitmap in one static field. It is decoded from resources on first use
 * and again whenever it has been recycled. The method is synchronized, so callers on several
 * threads decode it only once.
 */
package com.dangdang.reader.dread.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dangdang.reader.R;

/**
 * Bitmaps the reading screen draws over the page, decoded once.
 */
public final class ReadBitmapHolder {

	private static Bitmap magnifBmp;

	/** The frame of the magnifier shown while selecting text. */
	public static synchronized Bitmap getMagnifClassBmp(Context context) {
		if (magnifBmp == null || magnifBmp.isRecycled()) {
			magnifBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.read_magnifier);
		}
		return magnifBmp;
	}
}
