/*
 * Handles a tap on a book-bar article row by opening ViewArticleActivity with that article's
 * digest id and title, dropping the tap when ClickUtil.checkFastClick() returns true.
 */
package com.dangdang.reader.store.view;

import android.app.Activity;
import android.view.View;

import com.dangdang.reader.bar.ViewArticleActivity;
import com.dangdang.reader.bar.domain.ArticleListItem;
import com.dangdang.zframework.utils.ClickUtil;

final class BookBarArticleClickListener implements View.OnClickListener {
    final StoreBookDetailBookBarListView listView;
    final ArticleListItem item;

    BookBarArticleClickListener(StoreBookDetailBookBarListView listView, ArticleListItem item) {
        this.listView = listView;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        if(ClickUtil.checkFastClick()) {
            return;
        }
        // The listView's context must be an Activity, since the cast fails for any other Context.
        ViewArticleActivity.launch((Activity) listView.context, item.getMediaDigestId(), item.getTitle(), 200, null);
    }
}
