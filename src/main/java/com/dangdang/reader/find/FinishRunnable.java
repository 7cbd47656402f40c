/*
 * Runnable that finishes the share activity when it is executed.
 */
package com.dangdang.reader.find;

final class FinishRunnable implements Runnable {
    final ShareForPluginActivity activity;

    FinishRunnable(ShareForPluginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.finish();
    }
}
