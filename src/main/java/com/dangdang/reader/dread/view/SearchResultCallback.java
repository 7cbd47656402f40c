/*
 * Relays BookHost search events to TextSearchView's handler as messages: 2 at start, 1 carrying
 * each non-empty batch of anchors, and 3 at end.
 */
package com.dangdang.reader.dread.view;

import android.os.Message;

import com.dangdang.reader.dread.data.AnchorElement;
import com.dangdang.reader.dread.format.epub.BookHost;

import java.util.List;

/**
 * 将搜索进度转发到界面线程
 */
final class SearchResultCallback implements BookHost.SearchCallback
{
    final TextSearchView owner;

    SearchResultCallback(TextSearchView owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onStart()
    {
        owner.handler.sendEmptyMessage(2);
        owner.printLog(" onStart ");
    }

    @Override
    public final void onSearch(List<AnchorElement> anchors)
    {
        // Null or empty batches send no message, so every message 1 carries at least one anchor.
        if (anchors != null && anchors.size() > 0)
        {
            Message msg = owner.handler.obtainMessage(1);
            msg.obj = anchors;
            owner.handler.sendMessage(msg);
        }
    }

    @Override
    public final void onEnd()
    {
        owner.printLog(" onEnd ");
        owner.handler.sendEmptyMessage(3);
    }
}
