/*
 * Wraps OtherOrderFragment.finishRefresh in a Runnable, so the call can be scheduled to run later
 * rather than made at once.
 */
package com.dangdang.reader.personal.fragment;

/**
 * Closes the pull-to-refresh indicator once every order is loaded.
 */
final class OrderRetryRunnable implements Runnable {
    final OtherOrderFragment fragment;

    OrderRetryRunnable(OtherOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.finishRefresh();
    }
}
