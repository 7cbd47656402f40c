/*
 * Saves the given book list through ShelfManager on a background thread, then sends empty message
 * 0 to the fragment's handler. If saving throws, the exception is printed and no message is sent.
 */
package com.dangdang.reader.personal.fragment;

import com.dangdang.reader.personal.ShelfManager;

import java.util.List;

final class BoughtSaveThread extends Thread {
    final BoughtFragment fragment;
    final List list;

    BoughtSaveThread(BoughtFragment fragment, List bookList) {
        this.fragment = fragment;
        list = bookList;
    }

    @Override
    public final void run() {
        try {
            ShelfManager.getInstance(fragment.getActivity()).saveBuyBookList(list);
            fragment.handler.sendEmptyMessage(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
