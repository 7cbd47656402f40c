/*
 * Forwards a tap on an article's praise icon to StoreBookDetailBaseActivity.dealPraise with the
 * same article, text view and icon view that BookBarPraiseClickListener passes, so tapping the
 * icon or the text has the same outcome.
 */
package com.dangdang.reader.store.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.reader.bar.domain.ArticleListItem;
import com.dangdang.reader.store.StoreBookDetailBaseActivity;
import com.dangdang.zframework.utils.ClickUtil;

final class BookBarPraiseIconClickListener implements View.OnClickListener {
    final StoreBookDetailBookBarListView listView;
    final ArticleListItem item;
    final TextView praiseView;
    final ImageView praiseIcon;

    BookBarPraiseIconClickListener(StoreBookDetailBookBarListView listView, ArticleListItem item, TextView praiseView, ImageView praiseIcon) {
        this.listView = listView;
        this.item = item;
        this.praiseView = praiseView;
        this.praiseIcon = praiseIcon;
    }

    @Override
    public final void onClick(View v) {
        // Gated like the other book-bar listeners: a true result from ClickUtil.checkFastClick(),
        // or a context that is not a StoreBookDetailBaseActivity, ends the tap with no action.
        if(ClickUtil.checkFastClick()) {
            return;
        }
        if(listView.context instanceof StoreBookDetailBaseActivity) {
            ((StoreBookDetailBaseActivity) listView.context).dealPraise(item, praiseView, praiseIcon);
        }
    }
}
