/*
 * Brackets a scroll animation on the container. Start marks it begun; end marks it done, stores
 * the scroller's final x as finalScrollX and requests a new layout.
 */
package com.dangdang.reader.dread.core.epub;

import android.view.animation.Animation;

final class ScrollAnimationListener implements Animation.AnimationListener{
	final PagedScrollContainer owner;
	
	ScrollAnimationListener(PagedScrollContainer container){
		owner = container;
	}
	
	@Override
	public final void onAnimationEnd(Animation ani){
		owner.endScrollAnimation();
		owner.finalScrollX = owner.scroller.getFinalX();
		owner.requestLayout();
		owner.printLog(" onAnimationEnd ");
	}
		
	@Override
	public final void onAnimationRepeat(Animation ani){
		
	}
	
	@Override
	public final void onAnimationStart(Animation ani){
		owner.beginScrollAnimation();
		owner.printLog(" onAnimationStart ");
	}
}
