/*
 * A Runnable that, when run, tells the container's current view that drawing of the given type
 * into the given render target is finished. It casts that view to EpubPageView, so the current
 * view must be one.
 */
package com.dangdang.reader.dread.core.epub;

import com.dangdang.reader.dread.core.base.IEpubPageView;
import com.dangdang.reader.dread.core.base.RenderTargets.RenderTarget;

final class DrawFinishRunnable implements Runnable{
	final PagedScrollContainer owner;
	final IEpubPageView.DrawingType drawingType;
	final RenderTarget target;
	
	DrawFinishRunnable(PagedScrollContainer container, final IEpubPageView.DrawingType drawingType, final RenderTarget target){
		owner = container;
		this.drawingType = drawingType;
		this.target = target;
	}
	
	@Override
	public final void run(){
		((EpubPageView)owner.getCurrentView()).drawFinish(drawingType, target);
	}
}
