/*
 * Handles taps on a card's source label, which CardListAdapter sets through applyNameHighlight.
 * When the tap is not a fast repeat, it opens a channel, a bar article list or a plugin list,
 * depending on the item's type. The owning adapter's context is used for the launch.
 */
package com.dangdang.reader.personal.adapter;

import android.app.Activity;
import android.view.View;

import com.dangdang.reader.bar.BarArticleListActivity;
import com.dangdang.reader.domain.CardItem;
import com.dangdang.reader.utils.LaunchUtils;
import com.dangdang.zframework.utils.ClickUtil;

final class CardChannelClickListener implements View.OnClickListener {

    final CardListAdapter owner;
    final CardItem item;

    CardChannelClickListener(CardListAdapter owner, CardItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // A tap that checkFastClick flags does nothing at all.
        if (!ClickUtil.checkFastClick()) {
            if (item.type == 3 || item.type == 5) {
                // The cast requires the adapter's context to be an Activity, so the adapter must
                // be built with an Activity, not an application context.
                LaunchUtils.launchChannel((Activity) owner.context, item.channelId, "mine");
            } else if (item.type == 4) {
                BarArticleListActivity.launch((Activity) owner.context, item.barId, null, false);
            } else {
                LaunchUtils.launchPluginList(owner.context, item.type);
            }
        }
    }

}
