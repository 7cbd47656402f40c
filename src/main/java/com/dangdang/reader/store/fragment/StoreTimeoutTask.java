/*
 * Timer task that sends empty message 123 to the handler of its owner's fragment, from the Timer
 * thread.
 */
package com.dangdang.reader.store.fragment;

import java.util.TimerTask;

final class StoreTimeoutTask extends TimerTask {
    final HtmlRefreshListener owner;

    StoreTimeoutTask(HtmlRefreshListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.fragment.handler.sendEmptyMessage(123);
    }
}
