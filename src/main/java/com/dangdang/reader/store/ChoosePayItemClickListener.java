/*
 * Maps a tap on the choose-pay list to a recharge payment entry and hands that entry to
 * onPaySuccessed.
 */
package com.dangdang.reader.store;

import android.view.View;
import android.widget.AdapterView;

import com.dangdang.zframework.utils.ClickUtil;

final class ChoosePayItemClickListener implements AdapterView.OnItemClickListener {

    final StoreEBookChoosePayActivity activity;

    ChoosePayItemClickListener(StoreEBookChoosePayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (ClickUtil.checkFastClick()) return;
        // The list has one row before and one after the recharge entries. With 3 entries,
        // positions 1 to 3 map to indexes 0 to 2, and taps on positions 0 and 4 are ignored.
        if (position == 0
                || position == activity.rechargePayments.size() + 1)
            return;
        if (position > 0 && position <= activity.rechargePayments.size()) {
            activity.onPaySuccessed(activity.rechargePayments.get(position - 1));
        }
    }
}
