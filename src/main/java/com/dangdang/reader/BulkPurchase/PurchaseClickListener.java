/*
 * Click listener whose only action is to refresh the bulk purchase confirm fragment's buy state.
 */
package com.dangdang.reader.BulkPurchase;

import android.view.View;

final class PurchaseClickListener implements View.OnClickListener {
    final BulkPurchaseConfirmFrag fragment;

    PurchaseClickListener(BulkPurchaseConfirmFrag frag) {
        this.fragment = frag;
    }

    public final void onClick(View view) {
        fragment.refreshBuyState();
    }
}
