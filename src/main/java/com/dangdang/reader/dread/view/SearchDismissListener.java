/*
 * Runs when the search popup closes: it cancels an in-progress search unless the owner set
 * skipStopOnDismiss, then notifies the owner's optional dismiss callback.
 */
package com.dangdang.reader.dread.view;

import android.widget.PopupWindow;

/**
 * 窗口关闭时停止正在进行的搜索
 */
final class SearchDismissListener implements PopupWindow.OnDismissListener
{
    final TextSearchView owner;

    SearchDismissListener(TextSearchView textSearchView)
    {
        owner = textSearchView;
    }

    @Override
    public final void onDismiss()
    {
        if (!owner.skipStopOnDismiss && owner.isSearching)
        {
            owner.markSearchCanceled();
            owner.stopSearch();
        }
        // The callback runs on every dismissal, whether or not a search was stopped.
        if (owner.dismissCallBack != null)
        {
            owner.dismissCallBack.onDismissCallBack();
        }
    }

}
