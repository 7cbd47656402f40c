/*
 * Binds one recommendation item to the owning adapter. Each click that ClickUtil.checkFastClick
 * does not flag calls owner.jumpToDigestDetail with that item, exactly as
 * RecommendItemClickListener does.
 */
package com.dangdang.reader.store.adapter;

import android.view.View;

import com.dangdang.reader.store.domain.BookUserRecommendData;
import com.dangdang.zframework.utils.ClickUtil;

final class RecommendItemTapListener implements View.OnClickListener {

    final BookUserRecommendData data;
    final BookUserRecommendAdapter owner;

    RecommendItemTapListener(BookUserRecommendAdapter o, BookUserRecommendData d) {
        owner = o;
        data = d;
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtil.checkFastClick()) {
			owner.jumpToDigestDetail(data);
		}
    }
}
