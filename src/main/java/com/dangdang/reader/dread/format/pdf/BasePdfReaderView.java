/*
 * Reader view for PDFs and whole comics built on the part-comics view. setmReaderViewTapListener
 * adapts a PdfTapListener to the base view's tap listener, and after each page is ready the
 * current page view gets its high-quality layer through addHqView, which subclasses override. The
 * chapter hooks of the base class are left empty, because these pages belong to no part chapter.
 */
package com.dangdang.reader.dread.format.pdf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dangdang.reader.dread.format.comics.part.BasePartComicsReaderView;

/**
 * The reader view of the PDF and comics readers: the paged or scrolled, zoomable view of pages of
 * BasePartComicsReaderView, telling a PdfTapListener of taps, and adding the high-quality layer to
 * the page read once it is ready.
 */
public abstract class BasePdfReaderView extends BasePartComicsReaderView {

	/** Told of taps and motion on the pages. */
	public interface PdfTapListener {
		void onDocMotion();

		void onHit(Hit item);

		boolean isMainMenuShow();

		void onMoveToChild(int pageIndex);

		void onTapMainDocArea();

		void onTapMarkArea(int pageIndex);
	}

	/** Whether pages are shown clipped to the part the clip screen kept. */
	protected boolean clip;

	public BasePdfReaderView(Context context) {
		super(context);
	}

	public BasePdfReaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BasePdfReaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Each call is forwarded to listener, which must therefore not be null; onGetView has no
	 * PdfTapListener counterpart and is dropped.
	 */
	public void setmReaderViewTapListener(final PdfTapListener listener) {
		super.setmReaderViewTapListener(new ReaderViewTapListener() {
			@Override
			public void onDocMotion() {
				listener.onDocMotion();
			}

			@Override
			public void onHit(Hit hit) {
				listener.onHit(hit);
			}

			@Override
			public boolean isMainMenuShow() {
				return listener.isMainMenuShow();
			}

			@Override
			public void onMoveToChild(int pageIndex) {
				listener.onMoveToChild(pageIndex);
			}

			@Override
			public void onTapMainDocArea() {
				listener.onTapMainDocArea();
			}

			@Override
			public void onTapMarkArea(int pageIndex) {
				listener.onTapMarkArea(pageIndex);
			}

			@Override
			public void onGetView(int page) {
			}
		});
	}

	/** Adds the high-quality layer to a page view at the scale it is shown at. */
	protected void addHqView(View pageView, boolean isLayoutPage, float sourceScale, int readerViewWidth,
			int readerViewHeight) {
	}

	@Override
	protected void onPageReady() {
		super.onPageReady();
		// With no current view nothing is added. Display mode 1 is passed as isLayoutPage, and the
		// scale and screen size are passed as they stand.
		View pageView = getCurrentView();
		if (pageView != null) {
			addHqView(pageView, currentDisplayMode == 1, getCurrentScale(), screenWidth, screenHeight);
		}
	}

	/** The pages of a PDF (or a whole comic) belong to no chapter that a part controller would update or load. */
	@Override
	protected void notifyPageChanged() {
	}

	/**
	 * Left empty, as are the previous-chapter check and notifyPageChanged, so calls from the base
	 * view load no chapter.
	 */
	@Override
	public void checkLoadNextChapter() {
	}

	@Override
	public void checkLoadPrevChapter() {
	}

	protected void printLog(String msg) {
		logMessage(msg);
	}
}
