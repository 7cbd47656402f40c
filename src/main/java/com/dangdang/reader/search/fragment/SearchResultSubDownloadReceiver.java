/*
 * Handles download-result broadcasts for a single-type result list, with the same steps as the
 * combined page's receiver. On success it looks through the rows currently attached for the first
 * bought media whose media id equals bookId. It marks that media local, stores its book directory,
 * clears the row's status icon and toasts the title. Failures and books without a visible row
 * leave everything unchanged.
 */
package com.dangdang.reader.search.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.dangdang.reader.R;
import com.dangdang.reader.handle.DownloadBookHandle;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.search.domain.SearchMedia;

final class SearchResultSubDownloadReceiver extends BroadcastReceiver {
    final SearchResultSubChildFragment resultSubFragment;

    SearchResultSubDownloadReceiver(SearchResultSubChildFragment searchResultSubChildFragment) {
        this.resultSubFragment = searchResultSubChildFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String bookId = intent.getStringExtra("bookId");
        // The success extra defaults to false, so a broadcast without it is ignored.
        if (intent.getBooleanExtra("success", false)) {
            // Only attached rows are scanned, so off-screen items are not updated here.
            int childCount = this.resultSubFragment.listView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = this.resultSubFragment.listView.getChildAt(i);
                Object tag = child.getTag();
                if (tag != null && (tag instanceof SearchMedia)) {
                    SearchMedia media = (SearchMedia) tag;
                    // The media must be bought, with a non-null media id exactly equal to bookId.
                    // Local or store-only rows never match.
                    if (media.isBuyBook() && media.getMediaId() != null && media.getMediaId().equals(bookId)) {
                        media.setIsLocalBook(true);
                        ShelfBook shelfBook = media.getShelfBook();
                        // The book directory becomes the parent folder of the download
                        // destination. Being non-empty, it makes the row's next bought-book click
                        // open the reader instead of downloading.
                        shelfBook.setBookDir(DownloadBookHandle.getHandle(this.resultSubFragment.getActivity()).
                                getBookDest(true, shelfBook.getMediaId(), shelfBook.getBookType()).getParent());
                        ((ImageView) child.findViewById(R.id.search_media_status)).setImageResource(0);
                        this.resultSubFragment.showToast(this.resultSubFragment.getString(R.string.search_download_complete, media.getTitle()));
                        // The loop returns on the first match, so a duplicate visible row for the
                        // same book is not touched.
                        return;
                    }
                }
            }
        }
    }
}
