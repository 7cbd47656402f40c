/*
 * Turns the media list of a fetched monthly-list holder into shelf books off the UI thread. The
 * result is posted to the fragment's handler as message 0. If conversion throws, the exception is
 * printed and no message is sent, so the shown list stays unchanged.
 */
package com.dangdang.reader.shelf.fragment;

import android.os.Message;

import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.shelf.domain.CloudShelfMonthHolder;

import java.util.List;

final class MonthBookListThread extends Thread {
    final MonthFragment fragment;
    final CloudShelfMonthHolder holder;

    MonthBookListThread(MonthFragment fragment, CloudShelfMonthHolder holder) {
        this.fragment = fragment;
        this.holder = holder;
    }

    @Override
    public final void run() {
        try {
            // convertToShelfBooks looks up shelf books and edits them on this worker thread.
            List<ShelfBook> shelfBookNew = fragment.convertToShelfBooks(holder.getMediaList());
            Message msg = fragment.handler.obtainMessage(0);
            msg.obj = shelfBookNew;
            fragment.handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
