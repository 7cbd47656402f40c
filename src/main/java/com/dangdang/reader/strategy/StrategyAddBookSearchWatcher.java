package com.dangdang.reader.strategy;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class StrategyAddBookSearchWatcher
    implements TextWatcher
{
    final StrategyAddBookActivity activity;

    StrategyAddBookSearchWatcher(StrategyAddBookActivity strategyaddbookactivity)
    {
        activity = strategyaddbookactivity;
    }

    public final void afterTextChanged(Editable editable)
    {
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    /**
     * Non-empty text switches to search mode: load-more is turned off and the clear button is
     * shown. Types other than 1001 and 1002 fall through to the last branch.
     */
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        if (charsequence != null && charsequence.length() != 0)
        {
            activity.canLoadMore = false;
            activity.loadFinished = false;
            activity.clearButton.setVisibility(View.VISIBLE);
            activity.searchOffset = 0;
            if (activity.entryType == 1001)
            {
                activity.searchBoughtMedia(true);
                return;
            }
            if (activity.entryType == 1002)
            {
                activity.searchCollectMedia();
                return;
            } else
            {
                activity.searchStoreMedia();
                return;
            }
        }
        // Empty text returns to browsing and hides the clear button. For types
        // other than 1001 and 1002 there is no browse list, so the list is cleared and marked
        // finished.
        activity.canLoadMore = true;
        activity.clearButton.setVisibility(View.INVISIBLE);
        if (activity.entryType == 1001)
        {
            activity.loadFinished = false;
            activity.loadBoughtMedia(true);
            return;
        }
        if (activity.entryType == 1002)
        {
            activity.loadFinished = false;
            activity.loadFavorList(true);
            return;
        } else
        {
            activity.loadFinished = true;
            activity.mediaList.clear();
            activity.resultAdapter.notifyDataSetChanged();
            activity.resultList.onLoadComplete();
            return;
        }
    }
}
