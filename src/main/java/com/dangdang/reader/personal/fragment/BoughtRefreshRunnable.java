/*
 * Ends the pull-to-refresh animation on the fragment's refreshView. It is posted through the
 * fragment's handler, so it runs on that handler's thread.
 */
package com.dangdang.reader.personal.fragment;

final class BoughtRefreshRunnable implements Runnable {
    final BoughtPullRefreshListener listener;

    BoughtRefreshRunnable(BoughtPullRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.fragment.refreshView.onRefreshComplete();
    }
}
