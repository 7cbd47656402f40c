/*
 * Calls fragment.refreshStrategyButton on every scroll callback from the pull-to-refresh list, so
 * the strategy button's state is re-checked as the list moves. Scroll-state changes are ignored.
 */
package com.dangdang.reader.find.fragment;

import android.widget.AbsListView;

import com.dangdang.reader.view.MyPullToRefreshListView;

final class CommunityHotScrollListener implements MyPullToRefreshListView.IScrollListener
{
	final CommunityHotFragment	fragment;

	CommunityHotScrollListener(CommunityHotFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		fragment.refreshStrategyButton();
	}
}
