/*
 * A Runnable wrapper so performViewAction on the container can be queued.
 */
package com.dangdang.reader.dread.core.epub;

final class ViewActionRunnable implements Runnable{
	final PagedScrollContainer owner;

	ViewActionRunnable(PagedScrollContainer container){
		owner = container;
	}

	@Override
	public final void run(){
		owner.performViewAction();
	}
}
