/*
 * Forwards a tap on a payment group row, together with its position, to the hosting screen's
 * onGroupClick. It does so only when ClickUtil.checkFastClick does not flag the click and the
 * adapter's Context is a StoreEBookChoosePayActivity.
 */
package com.dangdang.reader.store.adapter;

import android.view.View;

import com.dangdang.reader.store.StoreEBookChoosePayActivity;
import com.dangdang.zframework.utils.ClickUtil;

final class PayGroupClickListener implements View.OnClickListener {

	final PayGroupAdapter adapter;
	final int position;

	PayGroupClickListener(PayGroupAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (!ClickUtil.checkFastClick()) {
			if (adapter.context instanceof StoreEBookChoosePayActivity) {
				((StoreEBookChoosePayActivity) adapter.context).onGroupClick(position);
			}
		}
	}
}
