/*
 * Opens the full article for the bound item on click, handing ViewArticleActivity the item's media
 * digest id and title, with the list view's context used as the Activity.
 */
package com.dangdang.reader.store.view;

import android.app.Activity;
import android.view.View;

import com.dangdang.reader.bar.ViewArticleActivity;
import com.dangdang.reader.bar.domain.ArticleListItem;
import com.dangdang.zframework.utils.ClickUtil;

final class ArticleOpenListener implements android.view.View.OnClickListener {
    final ArticleListItem item;
    final StoreBookDetailBookBarListView listView;

    ArticleOpenListener(StoreBookDetailBookBarListView view, ArticleListItem item) {
        listView = view;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // A true result from ClickUtil.checkFastClick() drops this click without launching
        // anything.
        if (ClickUtil.checkFastClick()) {
            return;
        }
        ViewArticleActivity.launch((Activity)listView.context, item
                .getMediaDigestId(), item.getTitle(), 200, null);
    }
}
