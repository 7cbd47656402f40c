/*
 * Receives the result of loading a book's chapter list and passes it to the directory activity
 * through runOnUiThread, so the UI is touched only on the main thread. A failure posts a runnable
 * with the error message; a success posts one with the chapter list and the navigation points.
 */
package com.dangdang.reader.store;

import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.format.part.ChapterListLoader;

import java.util.List;

final class StoreBookDirectoryLoadListener implements ChapterListLoader.ChapterListListener {

    StoreBookDirectoryLoadListener(StoreBookDirectoryActivity storebookdirectoryactivity)
    {
        activity = storebookdirectoryactivity;
    }

    @Override
    public final void onGetFailed(int i, String s)
    {
        StoreBookDirectoryActivity storebookdirectoryactivity = activity;
        ToastRunnable toastrunnable = new ToastRunnable(this, s);
        storebookdirectoryactivity.runOnUiThread(toastrunnable);
    }

    @Override
    public final void onGetSuccess(int i, int j, List<Book.BaseNavPoint> list, List<Chapter> list1, List<Book.BaseNavPoint> list2, int k)
    {
        StoreBookDirectoryActivity storebookdirectoryactivity = activity;
        // Only the chapter list and the first navigation list are passed on; the other lists and
        // the numbers are not used.
        DirectoryLoadRunnable directoryloadrunnable = new DirectoryLoadRunnable(this, list1, list);
        storebookdirectoryactivity.runOnUiThread(directoryloadrunnable);
    }

    final StoreBookDirectoryActivity activity;
}
