/*
 * Click handler for an order's address row at checkout, which opens the delivery and payment type
 * choice only when the order has an address that passes isAddressValid.
 */
package com.dangdang.reader.store.view;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.store.domain.SettleAccountsOrder;
import com.dangdang.zframework.utils.ClickUtil;
import com.dangdang.zframework.utils.UiUtil;

final class SettleAddressClickListener implements View.OnClickListener {
    final SettleAccountsOrder order;
    final StoreOrderSettleAccountsOrderListView listView;

    SettleAddressClickListener(StoreOrderSettleAccountsOrderListView view,SettleAccountsOrder order) {
        listView = view;
        this.order = order;
    }

    @Override
    public final void onClick(View view) {
        if (ClickUtil.checkFastClick()) {
            return;
        }
        // A missing address and an invalid one show different toasts, and both stop the click
        // before any choice is offered.
        if (!this.order.isHasAddress()) {
            UiUtil.showToast(listView.context, R.string.store_add_address_prompt);
            return;
        }
        if (this.order.isAddressValid()) {
            StoreOrderSettleAccountsOrderListView.chooseSendAndPayType(this.listView, order);
            return;
        } else {
            UiUtil.showToast(listView.context, R.string.store_address_error_prompt);
            return;
        }
    }
}
