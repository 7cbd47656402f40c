/*
 * Shows the store's category H5 page in the web view inherited from StoreRecommendFragment. Its
 * data is reloaded each time the tab becomes visible, or is resumed while it is already marked
 * visible.
 */
package com.dangdang.reader.store.fragment;

import com.dangdang.reader.utils.DangdangConfig;

public class StoreCategoryFragment extends StoreRecommendFragment {
    /**
     * Static final, so the app host is read once when the class initialises, and a later host
     * change never reaches this URL.
     */
    private static final String categoryPageUrl = DangdangConfig.getAppHost() + "/media/h5/ddreader50/fenlei-page.html";

    @Override
    public String getHtmlUrl() {
        return categoryPageUrl;
    }
    
    @Override
    public void onReady() {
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
        // Only a resumed tab that is flagged visible reloads; a hidden tab waits for
        // setUserVisibleHint(true).
        if (getUserVisibleHint()) {
            requestData();
        }
    }    
}
