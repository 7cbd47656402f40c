/*
 * Click handler for an order's product area that, after the fast-click check, passes its product
 * list view to the static launchProductList of that same class.
 */
package com.dangdang.reader.store.view;

import android.view.View;

import com.dangdang.zframework.utils.ClickUtil;

/**订单商品内容点击**/
final class SettleProductClickListener implements View.OnClickListener {
    final StoreOrderSettleAccountsOrderProductListView listView;

    SettleProductClickListener(StoreOrderSettleAccountsOrderProductListView view) {
        listView = view;
    }

    @Override
    public final void onClick(View view) {
        if (ClickUtil.checkFastClick()) {
            return;
        }
        StoreOrderSettleAccountsOrderProductListView.launchProductList(listView);
    }
}
