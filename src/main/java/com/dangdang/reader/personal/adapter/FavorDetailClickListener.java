/*
 * Opens the detail screen for a favorite card, with the first non-empty identifier deciding the
 * target. A product id opens the e-book or paper book store page, a post id opens the article
 * viewer, and a non-zero article id opens the plugin detail. An item with none of these does
 * nothing.
 */
package com.dangdang.reader.personal.adapter;

import android.app.Activity;
import android.view.View;

import com.dangdang.reader.bar.ViewArticleActivity;
import com.dangdang.reader.domain.CardItem;
import com.dangdang.reader.store.StoreEBookDetailActivity;
import com.dangdang.reader.store.StorePaperBookDetailActivity;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;
import com.dangdang.reader.utils.LaunchUtils;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.utils.ClickUtil;

final class FavorDetailClickListener implements View.OnClickListener {

    final CardItem item;
    final FavorCardAdapter2 adapter;

    FavorDetailClickListener(FavorCardAdapter2 cardAdapter, CardItem cardItem) {
        adapter = cardAdapter;
        item = cardItem;
    }

    @Override
    public void onClick(View v) {
        if (ClickUtil.checkFastClick())
            return;

        int newType = 1000;

        // Sets the statistics show type to keep and clears its id before launching the book page.
        if (!Utils.isStringEmpty(item.productId)) {
            BuyBookStatisticsUtil.getInstance().setShowType("keep");
            BuyBookStatisticsUtil.getInstance().setShowTypeId("");
            if (item.ebook) {
                StoreEBookDetailActivity.launch(adapter.context, item.saleId, item.productId, "");
            } else {
                StorePaperBookDetailActivity.launch((Activity) adapter.context, item.productId);
            }
        } else if (!Utils.isStringEmpty(item.postId)) {
            ViewArticleActivity.launch((Activity) adapter.context, item.postId, item.title, -1,
                    null);
        } else if (item.articleId != 0) {
            // newType values 1, 2, 3 and 5 map to 2000, 3000, 4000 and 7000; any other value keeps
            // 1000.
            switch (item.newType) {
            case 1:
                newType = 2000;
                break;
            case 2:
                newType = 3000;
                break;
            case 3:
                newType = 4000;
                break;
            case 5:
                newType = 7000;
                break;
            default:
                break;
            }

            String channelId = item.channelId;
            // A null channel id is passed on as an empty string.
            if (channelId == null)
                channelId = "";
            LaunchUtils.launchPluginDetail(adapter.context, item.articleId, newType, item.cover,
                    channelId, "mine");
        }
    }
}
