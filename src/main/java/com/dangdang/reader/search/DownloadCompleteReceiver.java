/*
 * Marks a finished download in the SearchMoreActivity results as a local book. On a successful
 * broadcast it finds every SearchMedia whose media id equals the "bookId" extra. It flags each one
 * local and sets its shelf book's directory from the download destination.
 */
package com.dangdang.reader.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.dangdang.reader.handle.DownloadBookHandle;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.search.domain.SearchMedia;

import java.io.File;

final class DownloadCompleteReceiver extends BroadcastReceiver {
    final SearchMoreActivity activity;

    DownloadCompleteReceiver(SearchMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing "success" extra counts as failure, so the results stay untouched.
        boolean success = intent.getBooleanExtra("success", false);
        String mediaId = intent.getStringExtra("bookId");
        if (success) {
            for (Parcelable result : activity.searchResults) {
                if (result instanceof SearchMedia) {
                    SearchMedia m = (SearchMedia) result;
                    // Items with a null media id are skipped. The loop does not stop at the first
                    // match, so every item with the same id is updated.
                    if (m.getMediaId() != null && m.getMediaId().equals(mediaId)) {
                        m.setIsLocalBook(true);
                        ShelfBook book = m.getShelfBook();
                        File novelDir = DownloadBookHandle.getHandle(activity).getBookDest(true,
                                book.getMediaId(), book.getBookType());
                        // The stored book directory is the folder that holds the destination file,
                        // not the file itself.
                        String bookDir = novelDir.getParent();
                        book.setBookDir(bookDir);
                    }
                }
            }
        }
    }
}
