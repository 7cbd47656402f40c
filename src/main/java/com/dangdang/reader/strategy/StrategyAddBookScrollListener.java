package com.dangdang.reader.strategy;

import android.widget.AbsListView;

import com.dangdang.zframework.utils.UiUtil;

final class StrategyAddBookScrollListener
    implements android.widget.AbsListView.OnScrollListener
{
    final StrategyAddBookActivity activity;

    StrategyAddBookScrollListener(StrategyAddBookActivity strategyaddbookactivity)
    {
        activity = strategyaddbookactivity;
    }

    public final void onScroll(AbsListView abslistview, int i, int j, int k)
    {
    }

    /**
     * Any state other than SCROLL_STATE_IDLE hides the keyboard, so it does not cover the list
     * while scrolling.
     */
    public final void onScrollStateChanged(AbsListView abslistview, int i)
    {
        if (i != SCROLL_STATE_IDLE)
        {
            UiUtil.hideInput(activity);
        }
    }
}
