/*
 * Advances the auto-scroll view to its next page on the UI thread, wrapping from the last page
 * back to the first.
 */
package com.dangdang.reader.view;

final class AutoScrollRunnable implements Runnable {

    final AutoScrollTask task;

    AutoScrollRunnable(AutoScrollTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        int cur = task.autoScrollView.getCurrentItem();
        // Example: with 3 pages, item 2 wraps to 0 and item 1 moves to 2.
        if (cur == task.autoScrollView.pages.size() - 1) {
            cur = 0;
        } else {
            cur++;
        }
        task.autoScrollView.setCurrentItem(cur);
    }
}
