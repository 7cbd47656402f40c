/*
 * Click handler for the recharge type screen that closes the screen when the common back view is
 * tapped.
 */
package com.dangdang.reader.readerplan;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.ClickUtil;

final class RechargeTypeBackClickListener implements View.OnClickListener {
	final PlanChooseSmallBellRechargeTypeActivity	activity;

	RechargeTypeBackClickListener(PlanChooseSmallBellRechargeTypeActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		if (!ClickUtil.checkFastClick()) {
			// Dispatching on the view id means views with other ids do nothing; fast repeated taps
			// are dropped before that.
			switch (v.getId()) {
			case R.id.common_back:
				this.activity.finish();
				break;
			}
		}
	}
}
