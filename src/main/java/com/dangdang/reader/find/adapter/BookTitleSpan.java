/*
 * A clickable span over "<book title>", used when the comment line has no author name, so the text
 * begins with " 评论 ". A tap opens the e-book detail page for media types 1 and 2 and the
 * paper-book page by product id for type 3. Any other type does nothing.
 */
package com.dangdang.reader.find.adapter;

import android.app.Activity;
import android.view.View;

import com.dangdang.reader.common.domain.BaseBook;
import com.dangdang.reader.store.StoreEBookDetailActivity;
import com.dangdang.reader.store.StorePaperBookDetailActivity;

final class BookTitleSpan extends ArticleAdapter.NoUnderlineClickableSpan {
    final ArticleAdapter adapter;
    final BaseBook book;

    BookTitleSpan(ArticleAdapter adapter, BaseBook book) {
        adapter.super();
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
