/*
 * Resets the title arrow each time the title popup closes, whatever caused the dismissal, by
 * calling collapseTitleArrow.
 */
package com.dangdang.reader.store;

import android.widget.PopupWindow;

/**
 * 发票抬头下拉菜单消失监听
 */
final class InvoiceTypeDismissListener implements PopupWindow.OnDismissListener {
    private final StoreChooseInvoiceTypeActivity activity;

    InvoiceTypeDismissListener(StoreChooseInvoiceTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        StoreChooseInvoiceTypeActivity.collapseTitleArrow(activity);
    }
}
