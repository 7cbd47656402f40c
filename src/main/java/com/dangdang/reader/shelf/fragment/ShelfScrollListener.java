/*
 * Passes scroll-state changes from the shelf's pull-to-refresh list to the fragment's download
 * manager; per-frame scroll positions are ignored.
 */
package com.dangdang.reader.shelf.fragment;

import android.widget.AbsListView;

import com.dangdang.reader.view.MyPullToRefreshListView;

final class ShelfScrollListener
  implements MyPullToRefreshListView.IScrollListener
{
  final ShelfListFragmentV2 fragment;

  ShelfScrollListener(ShelfListFragmentV2 fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
  }

  @Override
  public final void onScrollStateChanged(AbsListView view, int scrollState)
  {
    // The value is an AbsListView SCROLL_STATE_* constant, forwarded unchanged.
    this.fragment.downloadManager.changeScrollState(scrollState);
  }
}
