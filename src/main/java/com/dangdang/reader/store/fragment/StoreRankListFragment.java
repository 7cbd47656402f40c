/*
 * Shows the store's rank-list H5 page and refreshes it on becoming visible or on resume while
 * visible. When the parent sets up its pager, this fragment also attaches a RankListTouchListener
 * to the web view and keeps the activity's ViewPager, alongside the touch-down coordinates and
 * page index, in package-visible fields.
 */
package com.dangdang.reader.store.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.dangdang.reader.store.StoreActivity;
import com.dangdang.reader.utils.DangdangConfig;

public class StoreRankListFragment extends StoreRecommendFragment {
    private static final String rankListPageUrl = DangdangConfig.getAppHost() + "/media/h5/ddreader50/ranklist-page.html";
    int pageIndex = 0;
    ViewPager pager;

    float touchDownX = 0, touchDownY = 0;
    /**
     * Built with a reference to this fragment; it only takes effect once setupPager attaches it to
     * webView.
     */
    protected View.OnTouchListener touchListener = new RankListTouchListener(this);

    @Override
    public void onReady() {
    }

    @Override
    public String getHtmlUrl() {
        return rankListPageUrl;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            requestData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            requestData();
        }
    }

    @Override
    protected final void setupPager() {
        super.setupPager();
        webView.setOnTouchListener(touchListener);
        pager = ((StoreActivity) getActivity()).getFragmentGroup().getPager();
    }
}
