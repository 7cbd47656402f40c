/*
 * Thread that reads the most recent shelf book from ShelfBookDao2 and reports the result to
 * MainActivity through its handler, keeping the database read off the thread that starts it.
 */
package com.dangdang.reader;

import android.database.sqlite.SQLiteDiskIOException;
import android.os.Message;

import com.dangdang.reader.database.ShelfBookDao2;
import com.dangdang.reader.personal.domain.ShelfBook;

import java.util.List;

/**
 * 查询上次阅读图书
 */
final class LastBookLoader extends Thread {
    final MainActivity activity;

    LastBookLoader(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void run() {
        try{
            ShelfBookDao2 dao = ShelfBookDao2.getInstance(activity);
            // A null or empty result leaves book null, and null is still sent as the
            // START_READACTIVITY payload below.
            List<ShelfBook> list = dao.getLastBook(1);
            ShelfBook book = null;
            if(list != null && list.size() > 0) {
                book = list.get(0);
            }
            ShelfBook resultBook = null;
            // A book that should not auto-open is sent as null, so START_READACTIVITY carries
            // either a book or null.
            boolean shouldAutoOpenBook = book != null && (activity.shouldAutoOpenBook(book.getMediaId()));
            if(shouldAutoOpenBook) {
                resultBook = book;
            }
            Message ret = activity.handler.obtainMessage(MainActivity.START_READACTIVITY, resultBook);
            activity.handler.sendMessage(ret);
        } catch (SQLiteDiskIOException e) {
            String msg = activity.getString(R.string.disk_error);
        	Message ret = activity.handler.obtainMessage(MainActivity.SHOW_TIP_MESSAGE, msg);
            activity.handler.sendMessage(ret);
        }
    }
}
