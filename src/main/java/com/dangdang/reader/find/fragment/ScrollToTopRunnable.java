/*
 * Brings CommColumnArticleFragment's list back to its first row. It calls setSelection(0) and
 * re-posts itself on the given handler every 200ms until the first visible position reads 0.
 */
package com.dangdang.reader.find.fragment;

import android.os.Handler;

final class ScrollToTopRunnable implements Runnable {
    final Handler handler;
    final CommColumnArticleFragment fragment;

    ScrollToTopRunnable(CommColumnArticleFragment commFragment, Handler h) {
        super();
        fragment = commFragment;
        handler = h;
    }

    @Override
    public final void run() {
        if (fragment.listView.getFirstVisiblePosition() <= 0) {
            return;
        }
        fragment.listView.setSelection(0);
        handler.postDelayed(this, 200L);
    }
}
