/*
 * Opens the article screen for one read-activity item on tap, passing its media digest id and
 * title. Before launching it stores the tapped ItemReadActivityView on the ReadActivityView, where
 * ReadActivityReceiver later finds the row to refresh. It also fills the purchase statistics
 * singleton with way and show type "planActivity" and the plan activity id. A null item makes the
 * tap do nothing.
 */
package com.dangdang.reader.find.view;

import android.content.Intent;
import android.view.View;

import com.dangdang.reader.bar.ViewArticleActivity;
import com.dangdang.reader.bar.domain.ArticleListItem;
import com.dangdang.reader.bar.view.ItemReadActivityView;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;

final class ReadActivityArticleClickListener implements View.OnClickListener {
    final ReadActivityView readActivityView;
    final ArticleListItem item;
    final ItemReadActivityView itemView;

    ReadActivityArticleClickListener(ReadActivityView readActivityView, ArticleListItem item, ItemReadActivityView itemView) {
        this.readActivityView = readActivityView;
        this.item = item;
        this.itemView = itemView;
    }

    @Override
    public final void onClick(View v) {
        if (item != null) {
            readActivityView.activityView = itemView;
            BuyBookStatisticsUtil.getInstance().setWay("planActivity");
            BuyBookStatisticsUtil.getInstance().setShowType("planActivity");
            // getPlanActivityInfo() must not be null here, because its id is read without a check.
            BuyBookStatisticsUtil.getInstance().setShowTypeId(item.getPlanActivityInfo().getPaId() + "");
            Intent intent = new Intent(readActivityView.getContext(), ViewArticleActivity.class);
            intent.putExtra("mediaDigestId", item.getMediaDigestId());
            intent.putExtra("title", item.getTitle());
            intent.putExtra("showFrom", true);
            readActivityView.getContext().startActivity(intent);
        }
    }
}
