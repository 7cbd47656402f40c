/*
 * Click handler for a favorite card's source label. It opens the place the item came from and
 * chooses the screen by the item's type code.
 */
package com.dangdang.reader.personal.adapter;

import android.app.Activity;
import android.view.View;

import com.dangdang.reader.bar.BarArticleListActivity;
import com.dangdang.reader.domain.CardItem;
import com.dangdang.reader.utils.LaunchUtils;
import com.dangdang.zframework.utils.ClickUtil;

final class ChannelClickListener implements View.OnClickListener {

    final CardItem item;
    final FavorCardAdapter2 adapter;

    ChannelClickListener(FavorCardAdapter2 cardAdapter, CardItem cardItem) {
        adapter = cardAdapter;
        item = cardItem;
    }

    @Override
    public void onClick(View v) {
        // Taps that the shared fast-click check rejects are dropped.
        if (ClickUtil.checkFastClick())
            return;
        
        // Types 3 and 5 open a channel and type 4 opens a bar's article list; both need the
        // adapter's context to be an Activity. Any other type opens the plugin list for that type.
        if (item.type == 3 || item.type == 5) {
            LaunchUtils.launchChannel((Activity) adapter.context, item.channelId, "mine");
        } else if (item.type == 4) {
            BarArticleListActivity.launch((Activity) adapter.context, item.barId, null, false);
        } else {
            LaunchUtils.launchPluginList(adapter.context, item.type);
        }
    }
}
