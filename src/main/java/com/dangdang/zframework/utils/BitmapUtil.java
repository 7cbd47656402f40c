/*
 * Loads, rotates, rounds and snapshots bitmaps. readPictureDegree and rotaingImage together turn
 * an image's EXIF orientation into an upright bitmap. The snapshot methods draw a whole ScrollView
 * or WebView, including content scrolled out of sight, onto a white RGB_565 bitmap sized to that
 * content.
 */
package com.dangdang.zframework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.webkit.WebView;
import android.widget.ScrollView;

import com.dangdang.zframework.log.LogM;

import java.io.IOException;

/**
 * 位图工具
 */
public class BitmapUtil {

	/**
	 * 按 inSampleSize = scale 读入图片
	 */
	public static Bitmap getBitmapByPathAndScale(String path, int scale) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 4 decodes at a quarter of the width and height, so about 1/16 of the
		// pixels.
		options.inSampleSize = scale;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			LogM.e(e.toString());
			// Only OutOfMemoryError is caught here; decodeFile itself returns null for a missing
			// or undecodable file.
			return null;
		}
	}

	/** 图片 exif 中记录的旋转角度 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			// A missing tag reads as ORIENTATION_NORMAL, and any value other than the three
			// rotations, flips included, leaves degree at 0.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			// An unreadable file also yields 0, so callers cannot tell it from an upright image.
			LogM.e(e.toString());
		}
		return degree;
	}

	/** 旋转 angle 度 */
	public static Bitmap rotaingImage(int angle, Bitmap bitmap) {
		// Returns the same object, not a new one, when there is nothing to do, so the caller must
		// not recycle the input and then use the result.
		if (bitmap == null || angle == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// The filter flag smooths the rotated pixels; at 90 or 270 degrees the sides swap, so
		// 300x200 becomes 200x300.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		// Starts fully transparent so the corners outside the rounded rectangle stay see-through.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.BLACK);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// SRC_IN keeps the source pixels only where the black rounded rectangle was drawn, which
		// cuts off the corners.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** 把整个 ScrollView 的内容画成一张图 */
	public static Bitmap getBitmapByScrollview(ScrollView scrollView) {
		int height = 0;
		// Adds up the children's full heights, which can exceed the visible height of the
		// ScrollView.
		for (int i = 0; i < scrollView.getChildCount(); i++) {
			height += scrollView.getChildAt(i).getHeight();
		}
		// Math.max(1, ...) keeps createBitmap from rejecting a zero size on a view not yet laid
		// out. RGB_565 has no alpha, hence the white fill before drawing.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, scrollView.getWidth()), Math.max(1, height), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		scrollView.draw(canvas);
		return bitmap;
	}

	/** 把 WebView 的整个内容画成一张图 */
	public static Bitmap getBitmapByWebView(WebView webView) {
		// The content height is unscaled; multiplying by the scale gives screen pixels, so 1000 at
		// scale 2.0 gives 2000.
		int height = (int) (webView.getContentHeight() * webView.getScale());
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, webView.getWidth()), Math.max(1, height), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		webView.draw(canvas);
		return bitmap;
	}

	public static void recycle(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
