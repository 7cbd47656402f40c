/*
 * When run, calls onRefreshComplete on the held PersonalActivity and does nothing else.
 */
package com.dangdang.reader.personal;

/**
 * Ends the pull-down refresh of the personal screen (the manage tab has nothing to reload).
 */
final class RefreshRunnable implements Runnable {
    final PersonalActivity activity;

    RefreshRunnable(PersonalActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.onRefreshComplete();
    }
}
