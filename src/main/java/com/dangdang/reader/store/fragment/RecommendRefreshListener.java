/*
 * Handles pull-down refresh for StoreRecommendFragment by either asking the page to refresh itself
 * or reloading it. It also arms a 5-second timeout that ends the refresh through the fragment's
 * handler.
 */
package com.dangdang.reader.store.fragment;

import com.dangdang.reader.R;
import com.dangdang.reader.utils.NetUtils;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.util.Timer;

final class RecommendRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final StoreRecommendFragment fragment;

    RecommendRefreshListener(StoreRecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPullDownRefresh() {
        if (NetUtils.checkNetwork(fragment.getActivity())) {
            // pageRefreshable is reported by the page through refreshState; when it is true, the
            // page's own refresh() runs instead of a full reload.
            if (fragment.pageRefreshable) {
                fragment.webView.post(new RefreshJsRunnable(this));
            } else {
                fragment.loadPage();
            }
            fragment.refreshTimer = new Timer();
            fragment.refreshTimeoutTask = new RecommendTimeoutTask(this);
            // After 5000 ms RecommendTimeoutTask sends message 123, which ends the refresh with a
            // failure toast unless refreshFinished(true) cancelled it first.
            fragment.refreshTimer.schedule(fragment.refreshTimeoutTask, 5000);
        } else {
            fragment.showToast(R.string.error_no_net);
            fragment.refreshWebView.onRefreshComplete();
        }
    }

    @Override
    public final void onPullUpRefresh() {

    }
}
