/*
 * Click listener that only asks the comics confirm fragment to refresh its buy state; it does not
 * make a purchase itself.
 */
package com.dangdang.reader.BulkPurchase;

import android.view.View;

final class ComicsPurchaseClickListener implements View.OnClickListener {
    final BulkPurchaseComicsConfirmFrag fragment;

    ComicsPurchaseClickListener(BulkPurchaseComicsConfirmFrag frag) {
        this.fragment = frag;
    }

    public final void onClick(View view) {
        fragment.refreshBuyState();
    }
}
