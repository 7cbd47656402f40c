/*
 * Opens the detail screen for the book in the third slot of a recommendation page when it is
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

final class ThirdBookClickListener implements View.OnClickListener {
	final StoreBookListPager owner;
	final int position;
	final StoreBaseBook media3;
	
	ThirdBookClickListener(StoreBookListPager owner, int position, StoreBaseBook media3) {
		this.owner = owner;
		this.position = position;
		this.media3 = media3;
	}

	@Override
	public void onClick(View view) {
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
			if(media3.getMediaType() == 3) {
				StorePaperBookDetailActivity.launch((Activity)owner.mContext, media3.getSaleId());
			} else {
				StoreEBookDetailActivity.launch((Activity)owner.mContext, media3.getSaleId(),media3.getMediaId(),"");
			}
		}

		
	}
	
}
