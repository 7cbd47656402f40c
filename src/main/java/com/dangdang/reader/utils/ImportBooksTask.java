/*
 * Turns a list of store e-books into shelf books on a background thread, saves each one and
 * informs the shelf, while a loading animation covers the activity. onPreExecute shows the
 * animation, doInBackground builds the shelf books, gives each a distinct add time, persists them,
 * then either updates ShelfManager entries or hands the rest to the application and broadcasts a
 * refresh. onPostExecute hides the animation through hideLoading. The three fields are set only in
 * the constructor and read on both threads.
 */
package com.dangdang.reader.utils;

import android.content.Intent;
import android.os.AsyncTask;

import com.dangdang.reader.DDApplication;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.database.ShelfBookDao2;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.personal.domain.ShelfBook.BookType;
import com.dangdang.reader.personal.domain.ShelfBook.TryOrFull;
import com.dangdang.reader.store.StoreEbookDetailHandle;
import com.dangdang.reader.store.domain.StoreEBook;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ImportBooksTask extends AsyncTask<Void, Integer, Void> {

    private List<StoreEBook> books;
    private TryOrFull tryOrFull;
    private BaseReaderActivity activity;

    @Override
    protected void onPreExecute() {
        activity.showGifLoadingByUi();
    }

    @Override
    protected Void doInBackground(Void... params) {
        List<StoreEBook> bookList = books;
        TryOrFull tOf = tryOrFull;
        // 缓存添加时间
        HashSet<Long> cache = new HashSet<Long>();
        if (bookList != null && bookList.size() > 0) {
            List<ShelfBook> importBooks = new ArrayList<ShelfBook>();
            for (int i = 0; i < bookList.size(); i++) {
                // 向数据库中保存bookinfo的信息
                StoreEBook mStoreEBook = bookList.get(i);
                ShelfBook mShelfBook;
                // A TRY import asks for mode 0; any other value, null included, asks for mode 2
                // and is then marked GIFT_FULL.
                if (tOf == ShelfBook.TryOrFull.TRY) {
                    mShelfBook = StoreEbookDetailHandle.getShelfBookFromStoreEBook(activity,
                            mStoreEBook, 0);
                } else {
                    mShelfBook = StoreEbookDetailHandle.getShelfBookFromStoreEBook(activity,
                            mStoreEBook, 2);
                    mShelfBook.setTryOrFull(TryOrFull.GIFT_FULL);
                }
                // Every type other than BOOK_TYPE_NOT_NOVEL is marked finished.
                if (mShelfBook.getBookType() != BookType.BOOK_TYPE_NOT_NOVEL) {
                    mShelfBook.setBookFinish(1);
                }
                // 把添加时间加入缓存
                long lastTime = mShelfBook.getLastTime();
                // Bumps the time by one until it is unused, so books sharing a time keep their
                // list order: three books all at 1000 become 1000, 1001 and 1002.
                while (cache.contains(lastTime)) {
                    lastTime++;
                }
                cache.add(lastTime);
                mShelfBook.setLastTime(lastTime);
                importBooks.add(mShelfBook);
            }
            List<ShelfBook> tempBooks = new ArrayList<ShelfBook>();
            // 向数据库、电子书服务列表中添加图书
            for (ShelfBook tempBook : importBooks) {
                // 先将数据库数据持久化
                ShelfBook mSBook = ShelfBookDao2.getInstance(activity).saveOneBook(tempBook);
                // Books for which saveOneBook returns null are collected for the application-wide
                // import list; a non-null result reaches ShelfManager only when isUpdate is true.
                if (mSBook == null) {
                    tempBooks.add(tempBook);
                }
                // 把信息添加到电子服务列表中
                if (mSBook != null && mSBook.isUpdate()) {
                    ShelfManager.getInstance(activity).updateBookInList(mSBook);
                }
            }

            // The broadcast goes out only when at least one save returned null, and only after
            // that list is stored on the application.
            if (!tempBooks.isEmpty()) {
                ((DDApplication) activity.getApplication()).setmImportBookList(tempBooks);

                Intent intent = new Intent("com.dangdang.reader.broadcast.refresh.booklist");
                activity.sendBroadcast(intent);

            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        hideLoading(result);
    }

    /**
     * 构造方法
     */
    public ImportBooksTask(BaseReaderActivity activity, List<StoreEBook> books, TryOrFull tryOrFull) {
        this.books = books;
        this.activity = activity;
        this.tryOrFull = tryOrFull;
    }

    /**
     * Protected so a subclass can change what happens when the task ends; result is always null
     * here.
     */
    protected void hideLoading(Void result) {
        activity.hideGifLoadingByUi();
    }

}
