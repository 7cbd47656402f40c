/*
 * Opens a book's store page when the bracketed book title in a TieView comment line is tapped,
 * choosing the page from the book's media type. As a LinkSpan it draws without an underline.
 */
package com.dangdang.reader.find.view;

import android.app.Activity;
import android.view.View;

import com.dangdang.reader.common.domain.BaseBook;
import com.dangdang.reader.store.StoreEBookDetailActivity;
import com.dangdang.reader.store.StorePaperBookDetailActivity;

final class TieBookClickSpan extends TieView.LinkSpan {
    final TieView tieView;
    final BaseBook book;

    TieBookClickSpan(TieView tieView, BaseBook book) {
        // LinkSpan is an inner class of TieView, so its constructor needs this enclosing instance.
        tieView.super();
        this.tieView = tieView;
        this.book = book;
    }

    @Override
    public final void onClick(View widget) {

        int mediaType = book.getMediaType();

        // Types 1 and 2 open the e-book page, type 3 the paper-book page, and any other type
        // nothing.
        if (1 == mediaType || 2 == mediaType) {
            StoreEBookDetailActivity.launch(tieView.getContext(), book.getSaleId(), book.getMediaId(), "");
        } else if (3 == mediaType) {
            StorePaperBookDetailActivity.launch((Activity) tieView.getContext(), book.getProductId());
        }
    }
}
