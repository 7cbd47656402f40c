/*
 * Starts FindChannelListActivity on tap with a plain intent that carries no extras; the
 * ChannelView only supplies the context that builds and launches the intent.
 */
package com.dangdang.reader.find.view;

import android.content.Intent;
import android.view.View;

import com.dangdang.reader.find.FindChannelListActivity;

final class ChannelListClickListener implements View.OnClickListener {
    final ChannelView channelView;

    ChannelListClickListener(ChannelView channelView) {
        this.channelView = channelView;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(channelView.getContext(), FindChannelListActivity.class);
        channelView.getContext().startActivity(intent);
    }
}
