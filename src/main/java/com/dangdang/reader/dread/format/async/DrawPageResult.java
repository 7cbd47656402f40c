/*
 * Holds the output of a background page draw for the screen to show and hit-test. Every field
 * starts null or 0 and is filled only through its setter.
 */
package com.dangdang.reader.dread.format.async;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.dangdang.reader.dread.data.GalleryData;
import com.dangdang.reader.dread.format.PageRange;
import com.dangdang.reader.dread.task.async.AsyncResult;

import java.util.List;

/**
 * A drawn page: the bitmap, the element range on it, and what on it can be tapped (galleries, a
 * video, interactive blocks, cover rects).
 */
public class DrawPageResult extends AsyncResult {

	private Bitmap bitmap;
	/**
	 * Lets the caller test element indexes against the drawn page with PageRange.hasContain.
	 */
	private PageRange pageRange;
	/**
	 * The value is not interpreted here; it is passed through as the drawing side set it.
	 */
	private int pageType;
	private List<GalleryData> gallarys;
	/**
	 * Stays null unless the drawing side sets it, so callers check it before use.
	 */
	private Rect videoRect;
	private List<Rect> listInteractiveBlocks;
	private List<Rect> listCoverRect;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public PageRange getPageRange() {
		return pageRange;
	}

	public void setPageRange(PageRange pageRange) {
		this.pageRange = pageRange;
	}

	public int getPageType() {
		return pageType;
	}

	public void setPageType(int pageType) {
		this.pageType = pageType;
	}

	public List<GalleryData> getGallarys() {
		return gallarys;
	}

	public void setGallarys(List<GalleryData> gallarys) {
		this.gallarys = gallarys;
	}

	public Rect getVideoRect() {
		return videoRect;
	}

	public void setVideoRect(Rect videoRect) {
		this.videoRect = videoRect;
	}

	public List<Rect> getListInteractiveBlocks() {
		return listInteractiveBlocks;
	}

	public void setListInteractiveBlocks(List<Rect> listInteractiveBlocks) {
		this.listInteractiveBlocks = listInteractiveBlocks;
	}

	public List<Rect> getListCoverRect() {
		return listCoverRect;
	}

	public void setListCoverRect(List<Rect> listCoverRect) {
		this.listCoverRect = listCoverRect;
	}
}
