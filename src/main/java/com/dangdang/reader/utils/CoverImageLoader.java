/*
 * Shows a book cover in an ImageView for PDF (type 0) or EPUB (type 1) books, using the type's
 * bundled default image when no cover path is given.
 */
package com.dangdang.reader.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.dangdang.reader.R;
import com.dangdang.zframework.network.image.ImageManager;

/**
 * 加载封面<br>
 * 支持PDF和EPUB
 */
public final class CoverImageLoader {

	/**
	 * 加载封面
	 * @param cover 封面显示的ImageView
	 * @param coverUrl 封面文件路径
	 * @param type 封面类型（0为PDF，1为EPUB）
	 */
	public final void setCover(ImageView cover, String coverUrl, int type) {
		// With no path, any type other than 0 or 1 leaves the ImageView unchanged.
		if (TextUtils.isEmpty(coverUrl)) {
			switch (type) {
			case 0:
				cover.setImageResource(R.drawable.android_pdf_default);
				break;
			case 1:
				cover.setImageResource(R.drawable.bg_epub);
				break;
			}
		} else {
			switch (type) {
			case 0:
				ImageManager.getInstance().dislayImage("file://" + coverUrl, cover, R.drawable.android_pdf_default);
				break;
			case 1:
				ImageManager.getInstance().dislayImage("file://" + coverUrl, cover, R.drawable.bg_epub);
				break;
			}
		}
	}
}
