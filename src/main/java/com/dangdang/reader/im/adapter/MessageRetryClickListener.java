/*
 * Click listener that MessageAdapter attaches to the avatar of each sent message; it holds a
 * reference to that adapter.
 */
package com.dangdang.reader.im.adapter;

import android.view.View;

final class MessageRetryClickListener implements View.OnClickListener
{
    final MessageAdapter owner;

    MessageRetryClickListener(MessageAdapter messageAdapter)
    {
        this.owner = messageAdapter;
    }

    @Override
    public void onClick(View v)
    {

    }
}
