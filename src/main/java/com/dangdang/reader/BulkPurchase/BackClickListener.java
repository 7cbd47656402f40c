/*
 * Back-button listener for the bulk purchase confirm fragment; a click pops the fragment manager's
 * back stack to return to the previous page.
 */
package com.dangdang.reader.BulkPurchase;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final BulkPurchaseConfirmFrag fragment;

    BackClickListener(BulkPurchaseConfirmFrag frag) {
        this.fragment = frag;
    }

    public final void onClick(View view) {
        fragment.getFragmentManager().popBackStack();
    }
}
