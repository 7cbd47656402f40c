/*
 * Drives load-more paging for the StrategyAddBookActivity list. It reports the activity's
 * loadFinished flag and never forbids loading. On each load request it chooses the next page
 * source from entryType and canLoadMore.
 */
package com.dangdang.reader.strategy;

import com.dangdang.zframework.view.MoreListView;

final class StrategyAddBookLoadListener
    implements com.dangdang.zframework.view.MoreListView.OnLoadListener
{
    final StrategyAddBookActivity activity;

    StrategyAddBookLoadListener(StrategyAddBookActivity strategyaddbookactivity)
    {
        activity = strategyaddbookactivity;
    }

    public final boolean isFinished()
    {
        return activity.loadFinished;
    }

    public final boolean isForbidLoad()
    {
        return false;
    }

    public final void onLoad()
    {
        // Type 1000 always continues the store search at an offset equal to the number of items
        // already shown.
        if (activity.entryType == 1000)
        {
            activity.searchOffset = activity.mediaList.size();
            activity.searchStoreMedia();
        } else
        if (activity.entryType == 1002)
        {
            // When canLoadMore is set, the next favourites page is loaded. Otherwise the collect
            // search continues at offset mediaList.size(). Entry types other than 1000, 1001 and
            // 1002 load nothing.
            if (activity.canLoadMore)
            {
                activity.loadFavorList(false);
                return;
            }
            activity.searchOffset = activity.mediaList.size();
            activity.searchCollectMedia();
        } else
        if (activity.entryType == 1001)
        {
            if (activity.canLoadMore)
            {
                activity.loadBoughtMedia(false);
                return;
            } else
            {
                activity.searchBoughtMedia(false);
                return;
            }
        }
    }
}
