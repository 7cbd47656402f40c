/*
 * A page draws the overlay named by drawingType over the given rects in the given colour, using
 * the three render targets handed in.
 */
package com.dangdang.reader.dread.core.base;

import android.graphics.Rect;

import com.dangdang.reader.dread.core.base.RenderTargets.RenderTarget;

/**
 * A page that draws over its text: a selection with its cursors and the finger point, an
 * underline, or the paragraph being read aloud, in the given colour.
 */
public interface EpubDrawer {

	void doDrawing(IEpubPageView.DrawingType drawingType, RenderTarget first, RenderTarget second, RenderTarget third,
			Rect[] rects, int color);
}
