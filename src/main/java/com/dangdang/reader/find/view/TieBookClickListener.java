/*
 * Opens a book's store page when its cover in a TieView is tapped, choosing the page from the
 * book's media type.
 */
package com.dangdang.reader.find.view;

import android.app.Activity;
import android.view.View;

import com.dangdang.reader.common.domain.BaseBook;
import com.dangdang.reader.store.StoreEBookDetailActivity;
import com.dangdang.reader.store.StorePaperBookDetailActivity;

final class TieBookClickListener implements View.OnClickListener {
    final TieView tieView;
    final BaseBook book;

    TieBookClickListener(TieView tieView, BaseBook book) {
        this.tieView = tieView;
        this.book = book;
    }

    @Override
    public final void onClick(View v) {

        int mediaType = book.getMediaType();

        // Types 1 and 2 open the e-book page by sale and media id, and type 3 opens the paper-book
        // page by product id. Any other type does nothing, and only the paper-book path casts the
        // context to Activity.
        if (1 == mediaType || 2 == mediaType) {
            StoreEBookDetailActivity.launch(tieView.getContext(), book.getSaleId(), book.getMediaId(), "");
        } else if (3 == mediaType) {
            StorePaperBookDetailActivity.launch((Activity) tieView.getContext(), book.getProductId());
        }
    }
}
