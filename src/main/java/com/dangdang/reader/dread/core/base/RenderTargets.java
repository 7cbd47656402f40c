/*
 * Declares what the page widget offers the controller: a finger scroll that starts in a direction,
 * follows and is released (and perhaps submitted), an animated scroll by a distance, drawing of
 * selection marks from up to three target points and a set of rects in a colour, and plain or
 * synchronous repaints.
 */
package com.dangdang.reader.dread.core.base;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * The widget the text pages are drawn in: scrolling between pages and drawing selections on them.
 */
public interface RenderTargets {

	/** A point to draw at (a cursor or the finger), and whether its earlier drawing is cleared. */
	class RenderTarget {
		public final boolean reset;
		public final Point point;

		/**
		 * Both fields are final; the Point is stored as given, so a caller that changes it later
		 * changes this target too.
		 */
		public RenderTarget(boolean reset, Point point) {
			this.reset = reset;
			this.point = point;
		}
	}

	void startManualScrolling(int x, int y, IReaderController.DDirection direction);

	void scrollManuallyTo(int x, int y);

	void scrollRelease(int x, int y, boolean submit);

	void startAnimatedScrolling(int dX, int dY, int speed, boolean triggerAnim);

	void doDrawing(IReaderController.DPageIndex pageIndex, IEpubPageView.DrawingType drawingType,
			RenderTarget first, RenderTarget second, RenderTarget third, Rect[] rects, int color);

	void drawFinish(IEpubPageView.DrawingType drawingType, RenderTarget target, boolean resetPrevDrawing,
			boolean resetNextDrawing);

	void reset();

	void repaint();

	void repaintSync(boolean clearPrev, boolean clearNext);
}
