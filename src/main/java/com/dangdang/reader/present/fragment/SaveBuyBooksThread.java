/*
 * Saves the fetched bought books through ShelfManager on a background thread, then sends empty
 * message 0, which makes BookListFragment call loadBoughtList(false) again. Any exception is
 * printed and no message follows.
 */
package com.dangdang.reader.present.fragment;

import com.dangdang.reader.personal.ShelfManager;

import java.util.List;

final class SaveBuyBooksThread extends Thread {

    final BookListFragment fragment;
    final List books;

    SaveBuyBooksThread(BookListFragment fragment, List books) {
        this.fragment = fragment;
        this.books = books;
    }

    @Override
    public final void run() {
        try {
            ShelfManager.getInstance(fragment.getActivity()).saveBuyBookList(books);
            fragment.handler.sendEmptyMessage(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
