/*
 * When run, ends the pull-to-refresh animation on the shelf fragment's list and hides its loading
 * animation.
 */
package com.dangdang.reader.personal.list;

final class RefreshCompleteRunnable implements Runnable {
    final ShelfListFragment fragment;

    RefreshCompleteRunnable(ShelfListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.pullRefreshView.onRefreshComplete();
        fragment.hideGifLoadingByUi(fragment.loadingView);
    }
}
