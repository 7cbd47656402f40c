/*
 * A Runnable that calls updateViews on the container when run, so the update can be queued.
 */
package com.dangdang.reader.dread.core.epub;

final class ViewUpdateRunnable implements Runnable{
    final PagedScrollContainer owner;

    ViewUpdateRunnable(PagedScrollContainer container){
        owner = container;
    }
    @Override
    public final void run(){
        owner.updateViews();
    }
}
