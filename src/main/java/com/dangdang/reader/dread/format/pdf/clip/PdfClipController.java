/*
 * Controller for the clip screen. getPageBitmap fits a page to the view, records the size and the
 * source scale, and renders the whole page as one bitmap that is set on the view on the main
 * thread. getClipERectSize stores the engine's content rect of a page, and getAutoScale reads that
 * rect, so it is called after both. init must come first, because every scale depends on the view
 * size. Gestures, marks and text selection do nothing.
 */
package com.dangdang.reader.dread.format.pdf.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.ScaleGestureDetector;

import com.dangdang.reader.dread.format.pdf.PdfDocument;
import com.dangdang.reader.dread.format.pdf.PdfPageView;
import com.dangdang.reader.dread.format.pdf.PdfReader;
import com.dangdang.reader.dread.format.pdf.PdfViewController;
import com.dangdang.reader.dread.jni.BaseJniWarp;

/**
 * The controller of the clip screen: renders the page shown whole, fitted to the view (the
 * source scale), and works out the zoom that makes the engine's content rect of a page fill the
 * view's width (auto fit). Rects of the read info are in page units, unscaled.
 */
public final class PdfClipController implements PdfViewController {

	private final PdfPageView view;
	private final PdfDocument pageSource;
	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	private int viewWidth;
	private int viewHeight;
	/**
	 * 1 until a page has been fitted; getAutoScale treats 0 or less as no zoom.
	 */
	private float sourceScale = 1.0f;
	private PdfDocument.PageSize pageSize;
	/**
	 * The rect from the last getClipERectSize call; getAutoScale uses it whichever page it belongs
	 * to.
	 */
	private BaseJniWarp.ERect clipRect;

	public PdfClipController(Context context, PdfPageView view, PdfDocument pageSource) {
		this.view = view;
		this.pageSource = pageSource;
	}

	@Override
	public void init(int width, int height) {
		viewWidth = width;
		viewHeight = height;
	}

	@Override
	public int getPageCount() {
		return pageSource.getPageCount();
	}

	@Override
	public PdfDocument.PageSize getPageSize(int pageIndex, PdfDocument.PageCallback completeCallback) {
		return pageSource.getPageSize(new PdfReader.PageKey(pageIndex, 1), completeCallback);
	}

	/** Renders the whole page at the scale that fits it into the view. */
	@Override
	public void getPageBitmap(int index, PdfDocument.PageSize size) {
		pageSize = size;
		// Fitting uses the sizes given to init; before init both are 0, which gives a scale of 0.
		sourceScale = Math.min(viewWidth / size.width, viewHeight / size.height);
		view.setSourceScale(sourceScale);
		PdfDocument.PageRect rect = new PdfDocument.PageRect();
		// The patch is as large as the page, so the whole fitted page is rendered as one bitmap.
		rect.pageWidth = rect.patchWidth = (int) (size.width * sourceScale);
		rect.pageHeight = rect.patchHeight = (int) (size.height * sourceScale);
		getPageBitmap(true, index, rect);
	}

	@Override
	public void getPageBitmap(final boolean entire, int page, PdfDocument.PageRect rect) {
		pageSource.getPage(page, rect, true, new PdfDocument.PageCallback() {
			@Override
			public void onGetPage(final int pageIndex, final Object result, int status) {
				// A reply that is not a bitmap is dropped. Bitmaps are set on the view through the
				// main-thread handler, and entire chooses between the whole-page and the patch
				// setter.
				if (!(result instanceof Bitmap)) {
					return;
				}
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (entire) {
							view.setPageBitmap(pageIndex, (Bitmap) result);
						} else {
							view.setPagePatchBitmap(pageIndex, (Bitmap) result);
						}
					}
				});
			}
		});
	}

	/** The page shown, in page units, for the clip rect to be kept in. */
	@Override
	public PdfDocument.PageRect getClipInitPageRect() {
		PdfDocument.PageRect rect = new PdfDocument.PageRect();
		// Before any page has been fitted there is no size, and the rect is returned as newly
		// made.
		if (pageSize != null) {
			rect.pageWidth = (int) pageSize.width;
			rect.pageHeight = (int) pageSize.height;
		}
		return rect;
	}

	/** The engine's content rect of the page (in page units), or null when it finds none. */
	public BaseJniWarp.ERect getClipERectSize(int pageIndex) {
		clipRect = pageSource.getClipRect(pageIndex);
		return clipRect;
	}

	/** The zoom, over the fitted page, that makes the content rect fill the view's width. */
	public float getAutoScale() {
		// A missing rect, a rect of zero or negative width, or no source scale gives 1, meaning no
		// zoom.
		if (clipRect == null || clipRect.right - clipRect.left <= 0 || sourceScale <= 0) {
			return 1.0f;
		}
		// For example, content 500 units wide at a source scale of 1.8 fills 900 pixels, so a
		// 1080-pixel view gives 1080 / 900 = 1.2, and getClipScale is 1.8 × 1.2 = 2.16.
		return viewWidth / ((clipRect.right - clipRect.left) * sourceScale);
	}

	/** Page units to view pixels at the auto-fit zoom. */
	public float getClipScale() {
		return sourceScale * getAutoScale();
	}

	public float getSourceScale() {
		return sourceScale;
	}

	/**
	 * The scale callbacks report true and change nothing; the finger and selection callbacks below
	 * do nothing at all.
	 */
	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector, int offsetX) {
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector, int offsetX) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector, int offsetX) {
	}

	@Override
	public void onFingerDown(int x, int y) {
	}

	@Override
	public void onFingerMove(int x, int y) {
	}

	@Override
	public void onFingerUp(int x, int y) {
	}

	@Override
	public void onSelectTextWord(float startX, float startY, float endX, float endY) {
	}

	/** The clip screen sets no marks. */
	@Override
	public void addOrDeleteMark(boolean add, int pageIndex) {
	}
}
