/*
 * Opens the digest detail for one recommendation. The listener holds the adapter and the item
 * bound when it was made, and passes that item to owner.jumpToDigestDetail for each click that
 * ClickUtil.checkFastClick does not flag.
 */
package com.dangdang.reader.store.adapter;

import android.view.View;

import com.dangdang.reader.store.domain.BookUserRecommendData;
import com.dangdang.zframework.utils.ClickUtil;

final class RecommendItemClickListener implements View.OnClickListener {

	final BookUserRecommendData data;
	final BookUserRecommendAdapter owner;

	RecommendItemClickListener(BookUserRecommendAdapter owner, BookUserRecommendData data) {
		this.owner = owner;
		this.data = data;
	}

	@Override
	public void onClick(View v) {
		if (!ClickUtil.checkFastClick()) {
			owner.jumpToDigestDetail(data);
		}
	}
}
