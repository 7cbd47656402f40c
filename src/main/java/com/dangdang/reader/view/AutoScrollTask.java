/*
 * Timer callback that, on each tick, posts a page-advance step to the view's activity.
 */
package com.dangdang.reader.view;

import java.util.TimerTask;

final class AutoScrollTask extends TimerTask {

    final AutoScrollView autoScrollView;

    AutoScrollTask(AutoScrollView view) {
        this.autoScrollView = view;
    }

    @Override
    public final void run() {
        // The timer runs on its own thread, so the page change is posted to the UI thread.
        autoScrollView.activity.runOnUiThread(new AutoScrollRunnable(this));
    }
}
