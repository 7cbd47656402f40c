/*
 * Adds PDF-page behaviour to the zoomable page container. A Mode decides whether pans and flings
 * reach the base class: Viewing passes them on, and every other mode swallows them. Bitmaps
 * rendered through the controller go to the cached PdfPageView2 for their page. Auto-fit sets the
 * scale and offsets from the controller's clip rectangle. scaleInProgress is set when a pinch
 * starts and cleared on each new touch; it stops pan notifications to the reader's tap listener
 * for the rest of that touch.
 */
package com.dangdang.reader.dread.format.pdf.clip;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.dangdang.reader.dread.format.pdf.PdfApp;
import com.dangdang.reader.dread.format.pdf.PdfDocument;
import com.dangdang.reader.dread.format.pdf.PdfPageView;
import com.dangdang.reader.dread.format.pdf.PdfPageView2;
import com.dangdang.reader.dread.jni.BaseJniWarp;

public class PdfClipOperateParentView extends
		BasePdfClipOperateParentView implements PdfPageView {

	/**
	 * Viewing by default; changed through setMode.
	 */
	private Mode mode = Mode.Viewing;
	private boolean scaleInProgress = false;

	public PdfClipOperateParentView(Context context) {
		super(context);
	}

	public PdfClipOperateParentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PdfClipOperateParentView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return super.onSingleTapUp(event);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
		return super.onSingleTapConfirmed(event);
	}

	@Override
	public boolean onDown(MotionEvent event) {
		return super.onDown(event);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		switch (mode) {
		case Viewing:
			// Pans that follow a pinch within the same touch are not reported to the reader.
			if (!scaleInProgress && readerTapListener != null) {
				readerTapListener.onDocMotion();
			}
			return super.onScroll(e1, e2, distanceX, distanceY);

		default:
			return true;
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		switch (mode) {
		case Viewing:
			return super.onFling(e1, e2, velocityX, velocityY);

		default:
			return true;
		}
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		scaleInProgress = true;
		return super.onScaleBegin(detector);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Clears the pinch flag at the start of a touch sequence, before the base class feeds the
		// detectors.
		if ((event.getAction() & event.getActionMasked()) == MotionEvent.ACTION_DOWN)
			scaleInProgress = false;
		return super.onTouchEvent(event);
	}

	public void getPagePatchBitmap(final int pageNum, final PdfDocument.PageRect pageRect) {
		log("mintogppb getPagePatchBitmap " + pageNum + ", pageRect = " + pageRect);
		// Requests a render of only pageRect of the page through the controller, with the flag set
		// to false.
		getController().getPageBitmap(false, pageNum, pageRect);
	}

	public void getPageBitmap(final int pageNum, final PdfDocument.PageSize pageSize) {
		getController().getPageBitmap(pageNum, pageSize);
	}

	@Override
	public void setSourceScale(float sourceScale) {
	}

	@Override
	public void setTextWord(Object textWord) {
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	@Override
	protected final void focusView(View v) {
		super.focusView(v);
	}

	/**
	 * Frees each cached page's resources when reset clears the cache; every cached view must be a
	 * PdfPageView2.
	 */
	@Override
	protected final void releaseView(View v) {
		((PdfPageView2) v).releaseResources();
	}

	@Override
	public void preSetPageBitmap(int currentIndex) {
		// Prepares the page currently shown, whatever index is passed; a current view must exist.
		PdfPageView2 pageView = (PdfPageView2) getCurrentView();
		pageView.prepareSetPageBitmap(currentIndex);
	}

	@Override
	public void setPageBitmap(final int currentIndex, final Bitmap feed) {
		// A bitmap for a page with no cached view is dropped.
		PdfPageView2 pageView = (PdfPageView2) pageViews.get(currentIndex);
		if (pageView != null)
			pageView.setPageBitmap(currentIndex, feed);
	}

	@Override
	public void setPagePatchBitmap(final int currentIndex, final Bitmap feed) {
		// Patches are ignored while a pinch or an animated zoom is under way.
		if (scaling || animatingScale) {
			return;
		}
		PdfPageView2 pageView = (PdfPageView2) pageViews.get(currentIndex);
		log("mintogppb setPagePatchBitmap pageView = " + pageView
				+ ", pageIndex = " + currentIndex + ", currIndex = "
				+ this.currentIndex);
		if (pageView != null)
			pageView.setPagePatchBitmap(currentIndex, feed);
	}

	public PdfDocument.PageSize getPageSize(final int pageNum,
			final PdfDocument.PageCallback pageCallback) {
		return getController().getPageSize(pageNum, pageCallback);
	}

	@Override
	public void gotoPage(int num) {
	}

	/**
	 * Fills offset with how far the page is scrolled past the parent's top-left (0 when that edge
	 * is inside). Fills size with the visible extent: the width comes from the on-screen visible
	 * rect, and the height comes from that rect in portrait, otherwise the page height minus the
	 * scrolled-off top. Example: hit rect top -200, bottom 2000 gives offset.y 200 and, in
	 * landscape, size.y 2000.
	 */
	public void getViewData(Point offset, Point size) {
		View view = pageViews.get(currentIndex);
		Rect globalVisibleRect = new Rect();
		view.getGlobalVisibleRect(globalVisibleRect);
		Rect rect = new Rect();
		view.getHitRect(rect);
		offset.x = rect.left > 0 ? 0 : Math.abs(rect.left);
		offset.y = rect.top > 0 ? 0 : Math.abs(rect.top);
		if (orientation == Configuration.ORIENTATION_PORTRAIT)// 竖排 以globalVisibleRect为准
			size.y = globalVisibleRect.bottom - globalVisibleRect.top;
		else
			size.y = rect.bottom - rect.top - offset.y;
		size.x = globalVisibleRect.right - globalVisibleRect.left;
	}

	public void performAutoFit() {
		// 按照自动裁边要求自动裁边
		PdfClipController pdfClipController = (PdfClipController) controller;
		BaseJniWarp.ERect backupERect = pdfClipController.getClipERectSize(currentIndex);
		// With no clip rectangle for the page, the zoom is just reset to 1.
		if (backupERect == null) {
			scale = 1f;
			requestLayout();
			return;
		}
		scale = pdfClipController.getAutoScale();
		float clipScale = pdfClipController.getClipScale();
		View view = pageViews.get(currentIndex);
		int left, top;
		if (view != null) {
			left = view.getLeft();
			top = view.getTop();
		} else {
			left = 0;
			top = 0;
		}
		// The offsets are relative to the child's current position, so the child's left becomes
		// minus the scaled clip left. Example: clip left 40 at clipScale 2.5 puts the left edge at
		// -100 when the page is wider than the screen; onLayout may still pull it back.
		offsetX = -(int) (backupERect.left * clipScale) - left;
		offsetY = -(int) (backupERect.top * clipScale) - top;
		requestLayout();
	}

	public void setSymmetryType(int symmetryType) {
		// Stored on the app-wide read info, not on this view.
		PdfApp.getPdfApp().getReadInfo().setSymmetryType(symmetryType);
	}

	public float getScale() {
		return this.scale;
	}
}
