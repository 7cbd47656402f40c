/*
 * Click handler on a checkout order that opens the invoice type choice through
 * StoreOrderSettleAccountsOrderListView.chooseInvoiceType.
 */
package com.dangdang.reader.store.view;

import android.view.View;

import com.dangdang.reader.store.domain.SettleAccountsOrder;
import com.dangdang.zframework.utils.ClickUtil;

final class SettlePayClickListener implements View.OnClickListener {
    final SettleAccountsOrder order;
    final StoreOrderSettleAccountsOrderListView listView;

    SettlePayClickListener(StoreOrderSettleAccountsOrderListView view, SettleAccountsOrder order) {
        listView = view;
        this.order = order;
    }

    @Override
    public final void onClick(View view) {
        if (ClickUtil.checkFastClick()) {
            return;
        }
        // Only a payable amount above zero opens it; an order of 0.0 or less ignores the click.
        if (order.getOrderPayableAmount() > 0.0F) {
            StoreOrderSettleAccountsOrderListView.chooseInvoiceType(listView, order);
            return;
        } else {
            return;
        }
    }
}
