/*
 * Item click handler for the recharge type list that checks orders for the tapped recharge type
 * and ignores fast repeated taps.
 */
package com.dangdang.reader.readerplan;

import android.view.View;
import android.widget.AdapterView;

import com.dangdang.zframework.utils.ClickUtil;

final class SmallBellRechargeItemClickListener implements AdapterView.OnItemClickListener {
	final PlanChooseSmallBellRechargeTypeActivity	activity;

	SmallBellRechargeItemClickListener(PlanChooseSmallBellRechargeTypeActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		if (ClickUtil.checkFastClick()) {
			return;
		}
		
		// position 0 and size + 1 are the list's header and footer
		if(position == 0 || position == activity.rechargeTypes.size() + 1){
			
		}
		else{
			// Rows are shifted by one, so position 1 maps to rechargeTypes index 0 and position
			// size to the last type.
			if(position > 0 && position <= activity.rechargeTypes.size() ) {
				activity.checkOrders(activity.rechargeTypes.get(position - 1));
			
			}
		}
	}
}
