/*
 * Moves the book-club list back to its first row, retrying through the handler until the list gets
 * there.
 */
package com.dangdang.reader.find;

import android.os.Handler;

final class ScrollToTopRunnable implements Runnable {
    final FindBookClubActivity activity;
    final Handler handler;

    ScrollToTopRunnable(FindBookClubActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // Reposts itself every 200 ms while the first visible row is past 0. Once that position
        // reads 0, no further post is made and the loop stops.
        if (activity.listView.getFirstVisiblePosition() > 0) {
            activity.listView.setSelection(0);
            handler.postDelayed(this, 200L);
        }
    }
}
