/*
 * Handles taps on the change-batch and reload views by asking the owner for the next batch,
 * skipping taps that ClickUtil flags as too fast. RecommendHandler wires the reload view to this
 * listener only when a failure leaves no books shown.
 */
package com.dangdang.reader.view;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.ClickUtil;

final class RecommendClickListener implements View.OnClickListener {
	RecommendClickListener(RecommendBooksView recommendBooksView) {
		owner = recommendBooksView;
	}

	final RecommendBooksView owner;
	
	@Override
	public void onClick(View view) {
		if (!ClickUtil.checkFastClick()) {
			switch (view.getId()) {
			case R.id.change_batch_tv: {
				owner.loadBooks();
				break;
			}
			case R.id.everyone_look_reload_tv: {
				owner.loadBooks();
				break;
			}
			}
		}
	}
};
