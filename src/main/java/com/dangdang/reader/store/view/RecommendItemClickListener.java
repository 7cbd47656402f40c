/*
 * Click handler for one page of the book detail recommendation pager: tab 0 opens the first user
 * recommendation in plugin detail, and any other tab opens the full editor recommendation text.
 */
package com.dangdang.reader.store.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dangdang.reader.find.util.FindPluginUtils;
import com.dangdang.reader.store.StoreBookEditorRecommendDetailActivity;
import com.dangdang.reader.store.domain.BookUserRecommendData;
import com.dangdang.zframework.log.LogM;

final class RecommendItemClickListener implements View.OnClickListener {
    final TextView detailTv;
    final int tabIndex;
    final StoreBookDetailRecommendView recommendView;

    RecommendItemClickListener(StoreBookDetailRecommendView view, int tabIndex, TextView detailTv) {
        this.recommendView = view;
        this.tabIndex = tabIndex;
        this.detailTv = detailTv;
    }

    @Override
    public final void onClick(View view) {
        // Tab 0 reads index 0 of userRecommendList, so that list must be non-empty whenever this
        // page can be clicked.
        if (tabIndex == 0) {
            BookUserRecommendData data = recommendView.userRecommendList
                    .get(0);
            FindPluginUtils.JumpToPluginDetail(recommendView.context, data.getDigestId(), FindPluginUtils.getTargetSourceFromArticleSource(data
                    .getDigestType()), data.getDigestIcon(), data.getChannelId(), "",
                    false);
        } else {
            LogM.e("dev", "recommend_detail_tv.getLineCount() = " + detailTv.getLineCount());
            // Text of six lines or fewer makes the click do nothing; e.g. a getLineCount() of 7
            // launches the detail activity, while 6 does not.
            if (detailTv.getLineCount() > 6) {
                StoreBookEditorRecommendDetailActivity.launch((Activity) recommendView.context,
                        recommendView.editorRecommendText, -1);
            }
        }
    }
}
