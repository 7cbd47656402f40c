/*
 * Opens the store detail page for a gift book when its cell is tapped, after tagging the purchase
 * statistics with the 'give' show type and an empty type id.
 */
package com.dangdang.reader.present.adapter;

import android.view.View;

import com.dangdang.reader.domain.ReturnGiveDetailVo;
import com.dangdang.reader.store.StoreEBookDetailActivity;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;

final class BookClickListener implements View.OnClickListener {
	final PresentBookAdapter owner;
	final ReturnGiveDetailVo book;

	BookClickListener(PresentBookAdapter owner, ReturnGiveDetailVo bean) {
		this.owner = owner;
		this.book = bean;
	}

	@Override
	public void onClick(View v) {
		BuyBookStatisticsUtil.getInstance().setShowType("give");
		BuyBookStatisticsUtil.getInstance().setShowTypeId("");
		// The owner supplies only the context; the sale id and media id come from the book bound
		// at creation.
		StoreEBookDetailActivity.launch(owner.context, book.getSaleId(), book.getMediaId(), "");
	}
}
