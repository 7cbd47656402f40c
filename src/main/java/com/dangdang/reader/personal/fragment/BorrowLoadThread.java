/*
 * Runs on a background thread. It first merges shelf books into the given list through
 * BorrowFragment.mergeShelfBooks, then hands that same list to the fragment's handler as message
 * 0. An exception is only printed, and then no message is sent.
 */
package com.dangdang.reader.personal.fragment;

import android.os.Message;

import java.util.List;

final class BorrowLoadThread extends Thread {
    final BorrowFragment fragment;
    final List list;

    BorrowLoadThread(BorrowFragment fragment, List list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public final void run() {
        try {
            // The merge must finish before the message goes out, because the handler receives this
            // same list object.
            BorrowFragment.mergeShelfBooks(fragment, list);
            Message message = fragment.handler.obtainMessage(0);
            message.obj = list;
            fragment.handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
