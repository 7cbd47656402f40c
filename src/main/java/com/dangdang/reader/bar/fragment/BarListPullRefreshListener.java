/*
 * Pull-to-refresh callbacks for the bar list: pulling down marks the fragment as refreshing and
 * reloads it, while pulling up pages forward until every item is loaded.
 */
package com.dangdang.reader.bar.fragment;

import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

final class BarListPullRefreshListener implements PullToRefreshBase.OnRefreshListener {
	final BarListBaseFragment fragment;

	BarListPullRefreshListener(BarListBaseFragment theBarListBaseFragment) {
		super();
		fragment = theBarListBaseFragment;
	}

	@Override
	public final void onPullDownRefresh() {
        BarListBaseFragment.markRefreshing(fragment);
        fragment.reload();
    }

    @Override
	public final void onPullUpRefresh() {
    	// With 20 of 45 items loaded, pageNo rises by one and loadData runs. With 45 of 45 loaded,
    	// the spinner is only stopped.
    	if(fragment.items.size() >= fragment.totalCount) {
    		// 加载完成
    		fragment.refreshListView.onRefreshComplete();
    	} else {
	        BarListBaseFragment.clearRefreshing(fragment);
	        fragment.pageNo++;
	        fragment.loadData(false);
    	}
    }
}
