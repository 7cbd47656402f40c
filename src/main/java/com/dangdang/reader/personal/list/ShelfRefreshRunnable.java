/*
 * When run, has the shelf fragment update its view source through updateViewSource.
 */
package com.dangdang.reader.personal.list;

final class ShelfRefreshRunnable implements Runnable {
    final ShelfListFragment fragment;

    ShelfRefreshRunnable(ShelfListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.updateViewSource();
    }
}
