/*
 * Opens the personal page of one article item's author when tapped, passing the author's id and
 * nickname and using the owning list view's context, cast to Activity, as the launcher.
 */
package com.dangdang.reader.store.view;

import android.app.Activity;
import android.view.View;

import com.dangdang.reader.bar.domain.ArticleListItem;
import com.dangdang.reader.personal.OtherPersonalActivity;
import com.dangdang.zframework.utils.ClickUtil;

final class ArticleAuthorTapListener implements android.view.View.OnClickListener {
    final ArticleListItem item;
    final StoreBookDetailBookBarListView listView;

    ArticleAuthorTapListener(StoreBookDetailBookBarListView view, ArticleListItem item) {
        listView = view;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        if (ClickUtil.checkFastClick()) {
            return;
        }
        // If getUserBaseInfo() is null, both values stay empty and the launch goes ahead with
        // them.
        String pubCustId = "";
        String nickName = "";
        if (this.item.getUserBaseInfo() != null) {
            pubCustId = item.getUserBaseInfo().getPubCustId();
            nickName = item.getUserBaseInfo().getNickName();
        }
        OtherPersonalActivity.launch((Activity)listView.context, pubCustId, nickName);
    }
}
