/*
 * Records buy statistics for a tapped recommended book and opens its detail screen. Taps that
 * ClickUtil reports as too fast are ignored. rowNum is the book's index in the owner's books list.
 */
package com.dangdang.reader.view;

import android.app.Activity;
import android.view.View;

import com.dangdang.reader.store.StoreEBookDetailActivity;
import com.dangdang.reader.store.StorePaperBookDetailActivity;
import com.dangdang.reader.store.domain.StoreBaseBook;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;
import com.dangdang.zframework.utils.ClickUtil;

final class RecommendBookClickListener implements View.OnClickListener {
	final RecommendBooksView owner;
	final int rowNum;
	final StoreBaseBook book;

	RecommendBookClickListener(RecommendBooksView recommendBooksView, int rowNum, StoreBaseBook book) {
		owner = recommendBooksView;
		this.rowNum = rowNum;
		this.book = book;
	}

	@Override
	public void onClick(View view) {
		if (!ClickUtil.checkFastClick()) {
			BuyBookStatisticsUtil.getInstance().setWay("tuijian");
			// Owner type 2 gives "alsoview", 3 gives "alsobuy", and any other value gives
			// "guessulike".
			BuyBookStatisticsUtil.getInstance().setShowType(owner.type==2?"alsoview":( owner.type==3?"alsobuy":"guessulike"));
			BuyBookStatisticsUtil.getInstance().setShowTypeId("");
			BuyBookStatisticsUtil.getInstance().setRowNum(rowNum);
			// 媒体类型 3 为纸书
			if (book.getMediaType() == 3) {
				// The paper-book screen needs an Activity, so owner.context is cast here. Other
				// media types open the e-book detail screen with the sale id and media id.
				StorePaperBookDetailActivity.launch((Activity) owner.context, book.getSaleId());
			} else {
				StoreEBookDetailActivity.launch(owner.context, book.getSaleId(), book.getMediaId(), "");
			}
		}
	}
}
