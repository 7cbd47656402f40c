/*
 * Runs the page's JavaScript refresh() in the recommend web view; RecommendRefreshListener posts
 * it to the view on pull-down.
 */
package com.dangdang.reader.store.fragment;

final class RefreshJsRunnable implements Runnable {
    final RecommendRefreshListener listener;

    RefreshJsRunnable(RecommendRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.fragment.webView.loadUrl("javascript:refresh()");
    }
}
