/*
 * Timer task that, from the Timer thread, sends message 123 to the fragment's handler, which ends
 * the pull-to-refresh as failed.
 */
package com.dangdang.reader.store.fragment;

import java.util.TimerTask;

final class RecommendTimeoutTask extends TimerTask {
    final RecommendRefreshListener listener;

    RecommendTimeoutTask(RecommendRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.fragment.handler.sendEmptyMessage(123);
    }
}
