/*
 * Loads the store's original-content H5 page through the inherited web view, requesting data
 * whenever the tab turns visible or resumes while visible.
 */
package com.dangdang.reader.store.fragment;

import com.dangdang.reader.utils.DangdangConfig;

public class StoreOriginalFragment extends StoreRecommendFragment {
    /**
     * Public and fixed at class initialisation from the app host, so other code can read the same
     * URL.
     */
    public static final String originalPageUrl = DangdangConfig.getAppHost() + "/media/h5/ddreader50/yuanchuang-page.html";
    @Override
    public String getHtmlUrl() {
        return originalPageUrl;
    }
    
    @Override
    public void onReady() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            requestData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mirrors setUserVisibleHint, so a visible tab returning from the background refreshes as
        // well.
        if(getUserVisibleHint()) {
            requestData();
        }
    }
}
