/*
 * Reads every bought book from BuyBookManager off the UI thread and posts the list to the
 * fragment's handler as message 1, which leads to showBooks. Exceptions are only printed, so on
 * failure no message is sent and the grid keeps its current state.
 */
package com.dangdang.reader.present.fragment;

import android.os.Message;

import com.dangdang.reader.database.BuyBookManager;
import com.dangdang.reader.personal.domain.ShelfBook;

import java.util.List;

final class LoadBuyBooksThread extends Thread {

    final BookListFragment fragment;

    LoadBuyBooksThread(BookListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        try {
            List<ShelfBook> boughtList = BuyBookManager.getInstance(fragment.getActivity()).getAllBuyBookList();
            Message msg = fragment.handler.obtainMessage(1);
            msg.obj = boughtList;
            fragment.handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
