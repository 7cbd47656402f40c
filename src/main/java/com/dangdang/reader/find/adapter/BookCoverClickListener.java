/*
 * A click listener for a row's book cover, attached only when the book has a cover URL. It opens
 * the store detail page with the same media-type choice as the spans. Types 1 and 2 open the
 * e-book page, type 3 opens the paper-book page, and other types do nothing.
 */
package com.dangdang.reader.find.adapter;

import android.app.Activity;
import android.view.View;

import com.dangdang.reader.common.domain.BaseBook;
import com.dangdang.reader.store.StoreEBookDetailActivity;
import com.dangdang.reader.store.StorePaperBookDetailActivity;

final class BookCoverClickListener implements View.OnClickListener {
    final ArticleAdapter adapter;
    final BaseBook book;

    BookCoverClickListener(ArticleAdapter adapter, BaseBook book) {
        this.adapter = adapter;
        this.book = book;
    }

    public final void onClick(View v) {
        int media = book.getMediaType();
        // 跳转至书籍详情
        if (1 == media || 2 == media) {
            StoreEBookDetailActivity.launch(adapter.context, book.getSaleId(), book.getMediaId(), "");
        } else if (3 == media) {
            StorePaperBookDetailActivity.launch((Activity) adapter.context, book.getProductId());
        }
    }
}
