/*
 * Holds the adapter and the recommendation item bound at creation. On a click that
 * ClickUtil.checkFastClick does not flag, it passes that item to owner.launchChannelDetail; it
 * does not remove anything itself.
 */
package com.dangdang.reader.store.adapter;

import android.view.View;

import com.dangdang.reader.store.domain.BookUserRecommendData;
import com.dangdang.zframework.utils.ClickUtil;

final class RecommendItemDeleteListener implements View.OnClickListener {

    final BookUserRecommendData data;
    final BookUserRecommendAdapter owner;

    RecommendItemDeleteListener(BookUserRecommendAdapter o, BookUserRecommendData b) {
        owner = o;
        data = b;
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtil.checkFastClick()) {
			owner.launchChannelDetail(data);
		}
    }

}
