package com.dangdang.reader.personal;

import android.view.View;
import android.widget.AdapterView;

import com.dangdang.reader.store.StorePaperBookDetailActivity;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;

/**
 * 纸书条目单击
 */
final class PaperBookItemClickListener implements AdapterView.OnItemClickListener {

	final PersonalPaperBookDetailActivity activity;

	PaperBookItemClickListener(PersonalPaperBookDetailActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		
		// The statistics show type is set to "order" with an empty id before the detail screen
		// opens, so the visit is counted as coming from an order.
		BuyBookStatisticsUtil.getInstance().setShowType("order");
		BuyBookStatisticsUtil.getInstance().setShowTypeId("");
		// Position indexes mList directly, so the adapter must show that list in the same
		// order with no header rows.
		StorePaperBookDetailActivity.launch(activity, activity.mList.get(position).getProductId());
	}
}
