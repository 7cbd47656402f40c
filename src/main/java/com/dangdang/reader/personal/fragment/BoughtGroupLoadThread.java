/*
 * Loads the next page of purchased books for the fragment's category on a background thread and
 * posts it to the fragment's handler as message 1. Any book already on the shelf is swapped for
 * the shelf's own ShelfBook entry. An exception is only printed, and then no message is sent.
 */
package com.dangdang.reader.personal.fragment;

import android.os.Message;

import com.dangdang.reader.database.BuyBookManager;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.domain.ShelfBook;

import java.util.List;

final class BoughtGroupLoadThread extends Thread {
    final BoughtGroupFragment fragment;

    BoughtGroupLoadThread(BoughtGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        try {
            // The offset is the number of books already held, so each run fetches the next 12. The
            // first argument 2 and the sort value 0 are fixed here.
            List bookList = BuyBookManager.getInstance(fragment.getActivity()).getBuyBookList(2, fragment.books.size(), 12, 0, fragment.category);
            for (int i = 0; i < bookList.size(); i++) {
                ShelfBook buyBook = (ShelfBook) bookList.get(i);
                if (ShelfManager.getInstance(fragment.getActivity()).hasBookOnShelf(buyBook.getMediaId())) {
                    // The shelf entry is put in place of the bought one, so the book keeps its
                    // position in the page.
                    bookList.set(i, ShelfManager.getInstance(fragment.getActivity()).getShelfBookFromList(buyBook.getMediaId()));
                }
            }
            Message msg = fragment.handler.obtainMessage(1);
            msg.obj = bookList;
            fragment.handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
