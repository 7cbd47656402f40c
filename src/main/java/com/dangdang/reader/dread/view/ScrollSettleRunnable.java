/*
 * Polls a CustomScrollView's horizontal offset to detect when scrolling stops, then reports the
 * stop and which edge, if any, was reached.
 */
package com.dangdang.reader.dread.view;

import android.graphics.Rect;

final class ScrollSettleRunnable implements Runnable{
	final CustomScrollView view;

	ScrollSettleRunnable(CustomScrollView view){
		this.view = view;
	}

	@Override
	public void run() {
		int newX = view.getScrollX();
		// An offset equal to the one from the previous check means scrolling has stopped.
		if(view.lastScrollX-newX==0){
			if (null!=view.scrollListener) {
				view.scrollListener.onScrollStoped();
				
				Rect frame = new Rect();
                view.getDrawingRect(frame);

				if (view.getScrollX()==0) {
					view.scrollListener.onScrollToLeftEdge();
				} else if(view.contentWidth+view.getPaddingLeft()+view.getPaddingRight()== frame.right){
					view.scrollListener.onScrollToRightEdge();
				} else {
					view.scrollListener.onScrollToMiddle();
				}
			}
		}else{
			// 仍在滚动，稍后再检查
			view.lastScrollX = view.getScrollX();
			view.postDelayed(view.scrollCheckTask, view.checkInterval);
		}
	}
}
