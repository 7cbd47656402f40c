/*
 * A Runnable that requests a new layout and a redraw of the container.
 */
package com.dangdang.reader.dread.core.epub;

final class RefreshRunnable implements Runnable{
	final PagedScrollContainer owner;

	RefreshRunnable(PagedScrollContainer container){
		owner = container;
	}

	@Override
	public final void run(){
		owner.requestLayout();
		owner.invalidate();
	}
}
