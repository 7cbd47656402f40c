/*
 * Forwards a tap on one coupon row, identified by its payment group and coupon index, to the
 * hosting screen. It acts only when ClickUtil.checkFastClick does not flag the click and the
 * adapter's Context is a StoreEBookChoosePayActivity; otherwise the tap is dropped.
 */
package com.dangdang.reader.store.adapter;

import android.view.View;

import com.dangdang.reader.store.StoreEBookChoosePayActivity;
import com.dangdang.zframework.utils.ClickUtil;

final class PayCouponClickListener implements View.OnClickListener {

	final PayGroupAdapter adapter;
	final int groupPosition;
	final int childPosition;

	PayCouponClickListener(PayGroupAdapter adapter, int groupPosition, int childPosition) {
		this.adapter = adapter;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
	}

	@Override
	public void onClick(View v) {
		if (!ClickUtil.checkFastClick()) {
			if (adapter.context instanceof StoreEBookChoosePayActivity) {
				((StoreEBookChoosePayActivity) adapter.context).onChildClick(groupPosition, childPosition);
			}
		}
	}
}
