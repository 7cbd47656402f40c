/*
 * Clickable span that opens the detail page of the stored channel id; unlike the channel book-list
 * span, it passes the source label "find" instead of "history".
 */
package com.dangdang.reader.personal.actions;

import android.content.Context;
import android.view.View;

import com.dangdang.reader.store.ChannelDetailActivity;
import com.dangdang.zframework.utils.StringUtil;

/**
 * 专区主页
 */
public final class ChannelDetailSpan extends StringUtil.CommonClickableSpan
{
    private String channelId;
    private Context context;

    public ChannelDetailSpan(String channelId, Context context)
    {
        this.channelId = channelId;
        this.context = context;
    }

    @Override
    public void onClick(View v)
    {
        ChannelDetailActivity.launcherChannelDetailActivity(context, channelId, "find");
    }
}
