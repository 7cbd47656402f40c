/*
 * Passes a tapped payment row, as the matching entry from paymentItems, to onPaymentItemSelected.
 */
package com.dangdang.reader.store;

import android.view.View;
import android.widget.AdapterView;


/**
 * 支付方式列表的点击监听器
 */
final class SmallBellPaymentItemClickListener implements AdapterView.OnItemClickListener {
    private final StoreChooseSmallBellRechargeActivity activity;

    SmallBellPaymentItemClickListener(StoreChooseSmallBellRechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the list size are ignored instead of failing in get. For example,
        // position 3 in a 3-item list is ignored.
        if (position < activity.paymentItems.size()) {
            activity.onPaymentItemSelected(activity.paymentItems.get(position));
        }
    }
}
