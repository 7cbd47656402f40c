/*
 * Pull-to-refresh callbacks for hot articles: pulling down flags a refresh and restarts at page 1,
 * pulling up advances pageNo, and both reload through loadArticles(false).
 */
package com.dangdang.reader.bar.fragment;

import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

final class HotArticlePullRefreshListener implements PullToRefreshBase.OnRefreshListener {
	final HotArticleFragment fragment;

	HotArticlePullRefreshListener(HotArticleFragment theHotArticleFragment) {
		super();
		fragment = theHotArticleFragment;
	}

	@Override
	public final void onPullDownRefresh() {
		fragment.isRefresh = true;
        fragment.pageNo = 1;
        fragment.loadArticles(false); 
    }
    
	@Override
	public final void onPullUpRefresh() {
		fragment.pageNo++;
        fragment.loadArticles(false);
    }
}
