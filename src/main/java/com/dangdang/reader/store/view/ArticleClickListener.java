/*
 * Click handler that opens the article view for one list item, passing its media digest id and
 * title to ViewArticleActivity from the list view's context cast to Activity.
 */
package com.dangdang.reader.store.view;

import android.app.Activity;
import android.view.View;

import com.dangdang.reader.bar.ViewArticleActivity;
import com.dangdang.reader.bar.domain.ArticleListItem;
import com.dangdang.zframework.utils.ClickUtil;

final class ArticleClickListener implements View.OnClickListener {
    final ArticleListItem item;
    final StoreBookDetailBookBarListView listView;

    ArticleClickListener(StoreBookDetailBookBarListView view, ArticleListItem item) {
        listView = view;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // Clicks are ignored whenever ClickUtil.checkFastClick() returns true.
        if (ClickUtil.checkFastClick()) {
            return;
        }
        ViewArticleActivity.launch((Activity)listView.context, item
                .getMediaDigestId(), item.getTitle(), 200, null);
    }
}
