/*
 * Single click handler shared by the recommendation header views, dispatching on view id: the user
 * name or avatar opens the channel, the two tab labels switch pages, and the more label or icon
 * opens the full user recommendation list.
 */
package com.dangdang.reader.store.view;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.ClickUtil;

final class RecommendTabClickListener implements View.OnClickListener {
    final StoreBookDetailRecommendView recommendView;

    RecommendTabClickListener(StoreBookDetailRecommendView view) {
        recommendView = view;
    }

    @Override
    public final void onClick(View view) {
        if (ClickUtil.checkFastClick()) {
            return;
        }
        // Any view id not matched below is ignored.
        switch (view.getId()) {
            //获取click到的某一个tab，做出对应行为
            case R.id.user_name_tv:
            case R.id.user_head_portrait_iv:
                StoreBookDetailRecommendView.launchChannelDetail(recommendView);
                break;
            case R.id.user_recommend_tv:
                // Clicking the tab that is already current does nothing; otherwise currentTab is
                // updated before the pager switches.
                if (recommendView.currentTab != 0) {
                    recommendView.currentTab = 0;
                    recommendView.viewPager.setCurrentItem(0);
                }
                break;
            case R.id.editor_recommend_tv:
                if (recommendView.currentTab != 1) {
                    recommendView.currentTab = 1;
                    recommendView.viewPager.setCurrentItem(1);
                }
                break;
            case R.id.more_recommend_tv:
            case R.id.more_recommend_iv:
                StoreBookDetailRecommendView.launchUserRecommendList(recommendView);
                break;
        }
    }
}
