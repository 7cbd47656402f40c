/*
 * Pull-down handler for the HTML store page. With a network connection it refreshes and arms a
 * 5000 ms timeout task. Without a connection it shows an error toast and ends the refresh spinner
 * straight away, so the spinner does not stay open.
 */
package com.dangdang.reader.store.fragment;

import com.dangdang.reader.R;
import com.dangdang.reader.utils.NetUtils;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.util.Timer;

final class HtmlRefreshListener
    implements PullToRefreshBase.OnRefreshListener {
    final StoreNormalHtmlFragment fragment;

    HtmlRefreshListener(StoreNormalHtmlFragment fragment1) {
        fragment = fragment1;
    }

    @Override
    public final void onPullDownRefresh() {
        if (NetUtils.checkNetwork(fragment.getActivity())) {
            // Once the page has loaded, the page's own JavaScript refresh is used. Before that,
            // the whole page is loaded instead.
            if (fragment.pageLoaded) {
                fragment.webView.post(new RefreshJsRunnable2(this));
            } else {
                fragment.loadPage();
            }
            // Each pull creates a new Timer and task, replacing the fragment's earlier references.
            fragment.refreshTimer = new Timer();
            fragment.refreshTimeoutTask = new StoreTimeoutTask(this);
            fragment.refreshTimer.schedule(fragment.refreshTimeoutTask, 5000L);
        } else {
            fragment.showToast(R.string.error_no_net);
            fragment.pullToRefreshView.onRefreshComplete();
        }
    }

    @Override
    public final void onPullUpRefresh() {}
}
