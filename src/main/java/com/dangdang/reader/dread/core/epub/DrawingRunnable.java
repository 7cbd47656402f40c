/*
 * A Runnable that captures the arguments of one EpubDrawer.doDrawing call and replays them when
 * run. The arguments are a drawing type, three render targets, an array of rectangles and a draw
 * index. This lets the call be deferred to wherever the Runnable is executed.
 */
package com.dangdang.reader.dread.core.epub;

import android.graphics.Rect;

import com.dangdang.reader.dread.core.base.EpubDrawer;
import com.dangdang.reader.dread.core.base.IEpubPageView;
import com.dangdang.reader.dread.core.base.RenderTargets.RenderTarget;

final class DrawingRunnable implements Runnable{
	final EpubDrawer target;
	final IEpubPageView.DrawingType drawingType;
	final RenderTarget firstTarget;
	final RenderTarget secondTarget;
	final RenderTarget thirdTarget;
	final Rect[] rects;
	final int drawIndex;
    final PagedScrollContainer owner;
	
	DrawingRunnable(PagedScrollContainer ctrl,EpubDrawer target, IEpubPageView.DrawingType drawingType,
		final RenderTarget firstTarget,
		final RenderTarget secondTarget,
		final RenderTarget thirdTarget,
		final Rect[] rects,
		final int drawIndex){
        owner = ctrl;
		this.target = target;
		this.drawingType = drawingType;
		this.firstTarget = firstTarget;
		this.secondTarget = secondTarget;
		this.thirdTarget = thirdTarget;
		this.rects = rects;
		this.drawIndex = drawIndex;
	}
	
	@Override
	public final void run(){
		// The arguments keep their constructor order. The Rect array is stored as given, so
		// changes made to it before run show up in the call.
		target.doDrawing(drawingType, firstTarget, secondTarget, thirdTarget, rects, drawIndex);
	}

}
