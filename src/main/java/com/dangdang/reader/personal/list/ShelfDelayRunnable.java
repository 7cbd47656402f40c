/*
 * Calls the shelf fragment's openSlidMenu with the page index given at construction. Any Throwable
 * it raises is printed and swallowed instead of reaching the thread that runs this.
 */
package com.dangdang.reader.personal.list;

final class ShelfDelayRunnable implements Runnable {
    final ShelfListFragment fragment;
    final int pageIndex;

    ShelfDelayRunnable(ShelfListFragment fragment, int pageIndex) {
        this.fragment = fragment;
        this.pageIndex = pageIndex;
    }

    @Override
    public void run() {
        try {
            fragment.openSlidMenu(pageIndex);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
