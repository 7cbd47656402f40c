/*
 * Clickable span that opens the book list of the channel whose id it was given, launched from the
 * stored context with the source label "history".
 */
package com.dangdang.reader.personal.actions;

import android.content.Context;
import android.view.View;

import com.dangdang.reader.store.ChannelBookListActivity;
import com.dangdang.zframework.utils.StringUtil;

/**
 * 专区书单列表
 */
public final class ChannelBookListSpan extends StringUtil.CommonClickableSpan
{

    private String channelId;
    private Context context;

    public ChannelBookListSpan(String channelId, Context context)
    {
        this.channelId = channelId;
        this.context = context;
    }

    @Override
    public void onClick(View v)
    {
        ChannelBookListActivity.launcherChannelBookListActivity(context, channelId, "history");
    }
}
