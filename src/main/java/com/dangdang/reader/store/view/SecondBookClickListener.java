/*
 * Opens the detail screen for the book in the second slot of a recommendation page when it is
 * clicked. It first sets the purchase statistics source, and ignores clicks that
 * ClickUtil.checkFastClick() flags.
 */
package com.dangdang.reader.store.view;

import android.app.Activity;
import android.view.View;

import com.dangdang.reader.store.StoreEBookDetailActivity;
import com.dangdang.reader.store.StorePaperBookDetailActivity;
import com.dangdang.reader.store.domain.StoreBaseBook;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;
import com.dangdang.zframework.utils.ClickUtil;

final class SecondBookClickListener implements View.OnClickListener {
	final StoreBookListPager owner;
	final int position;
	final StoreBaseBook media2;
	
	SecondBookClickListener(StoreBookListPager owner, int position, StoreBaseBook media2) {
		this.owner = owner;
		this.position = position;
		this.media2 = media2;
	}

	@Override
	public void onClick(View v) {
		if(!ClickUtil.checkFastClick()) {
			BuyBookStatisticsUtil.getInstance().setWay("tuijian");
			BuyBookStatisticsUtil.getInstance().setShowType("alsobuyread");
			BuyBookStatisticsUtil.getInstance().setShowTypeId("");
			// The row number recorded is the pager page index passed in by bindPage, not the
			// book's index in the list.
			BuyBookStatisticsUtil.getInstance().setRowNum(position);
			
			// Media type 3 opens the paper-book detail by sale ID only. Any other type opens the
			// e-book detail with sale and media IDs. owner.mContext must be an Activity, or the
			// cast throws ClassCastException.
			if(media2.getMediaType() == 3) {
				StorePaperBookDetailActivity.launch((Activity)owner.mContext, media2.getSaleId());
			} else {
				StoreEBookDetailActivity.launch((Activity)owner.mContext, media2.getSaleId(),media2.getMediaId(),"");
			}
		}
		
	}
	
}
