/*
 * Loads the store's publication H5 page through the inherited web view, requesting data whenever
 * the tab turns visible or resumes while visible.
 */
package com.dangdang.reader.store.fragment;

import com.dangdang.reader.utils.DangdangConfig;

public class StorePublicationFragment extends StoreRecommendFragment {
    /**
     * Public constant built once from the app host when the class initialises.
     */
    public static final String publicationPageUrl = DangdangConfig.getAppHost() + "/media/h5/ddreader50/chubanwu-page.html";
    @Override
    public String getHtmlUrl() {
        return publicationPageUrl;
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
        // Skips the reload when the hosting pager has marked this tab hidden.
        if(getUserVisibleHint()) {
            requestData();
        }
    }  
}
