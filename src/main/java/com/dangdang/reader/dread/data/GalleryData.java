/*
 * Holds a gallery's picture files, their descriptions and the rect of the picture the gallery was
 * opened from.
 */
package com.dangdang.reader.dread.data;

import android.graphics.Rect;

/**
 * The pictures shown by a gallery and the rect of the picture it was opened from.
 */
public class GalleryData {

	private String[] files;
	private String[] imgDescs;
	private Rect imageRect;

	public void setFiles(String[] files) {
		this.files = files;
	}

	/**
	 * A null file array counts as zero pictures.
	 */
	public int getCount() {
		return files == null ? 0 : files.length;
	}

	public Rect getImageRect() {
		return imageRect;
	}

	public void setImageRect(Rect imageRect) {
		this.imageRect = imageRect;
	}

	/**
	 * True only when a non-empty description array is present.
	 */
	public boolean isHasImgDesc() {
		return imgDescs != null && imgDescs.length > 0;
	}
}
