/*
 * Drives the e-book list's pull gestures: pull-down calls enableRefresh then loadMore, while
 * pull-up calls disableRefresh and then either loads the next page or shows the end.
 */
package com.dangdang.reader.personal.fragment;

import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

final class EBookRefreshListener
    implements PullToRefreshBase.OnRefreshListener
{
    final EBookFragment fragment;

    EBookRefreshListener(EBookFragment ebookfragment)
    {
        super();
        fragment = ebookfragment;
    }

    public final void onPullDownRefresh()
    {
        EBookFragment.enableRefresh(fragment);
        EBookFragment.loadMore(fragment);
    }

    public final void onPullUpRefresh()
    {
        EBookFragment.disableRefresh(fragment);
        // With books.size() at or above total, e.g. 20 of 20, the finish footer shows and the
        // refresh state ends 500 ms later; with 12 of 20 the next page loads instead.
        if(fragment.books.size() >= fragment.total)
        {
            fragment.listView.showFinish();
            fragment.handler.postDelayed(new EBookRefreshCompleteTask(this), 500L);
        } else
        {
            EBookFragment.loadMore(fragment);
        }
    }
}
