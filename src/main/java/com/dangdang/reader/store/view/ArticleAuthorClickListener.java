/*
 * Click handler that opens an article author's personal page, reading the author id and nickname
 * from the item's user info; the list view's context must be an Activity for the cast to succeed.
 */
package com.dangdang.reader.store.view;

import android.app.Activity;
import android.view.View;

import com.dangdang.reader.bar.domain.ArticleListItem;
import com.dangdang.reader.personal.OtherPersonalActivity;
import com.dangdang.zframework.utils.ClickUtil;

final class ArticleAuthorClickListener implements View.OnClickListener {
    final ArticleListItem item;
    final StoreBookDetailBookBarListView listView;

    ArticleAuthorClickListener(StoreBookDetailBookBarListView view, ArticleListItem item) {
        listView = view;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        if (ClickUtil.checkFastClick()) {
            return;
        }
        // Empty-string defaults are passed on when the item carries no user info, so the page
        // still opens.
        String pubCustId = "";
        String nickName = "";
        if (item.getUserBaseInfo() != null) {
            pubCustId = item.getUserBaseInfo().getPubCustId();
            nickName = item.getUserBaseInfo().getNickName();
        }
        OtherPersonalActivity.launch((Activity)listView.context, pubCustId, nickName);
    }
}
