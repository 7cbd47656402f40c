/*
 * Purchase button for the bulk confirm fragment: with enough balance it buys; otherwise it opens
 * the small-bell recharge screen, passing -1 as the second argument.
 */
package com.dangdang.reader.BulkPurchase;

import android.view.View;

import com.dangdang.reader.store.StoreChooseSmallBellRechargeActivity;

final class BulkPurchaseClickListener implements View.OnClickListener {
    final BulkPurchaseConfirmFrag fragment;

    BulkPurchaseClickListener(BulkPurchaseConfirmFrag frag) {
        this.fragment = frag;
    }

    public final void onClick(View view) {
        if (fragment.isBalanceEnough())
            fragment.purchase();
        else
            StoreChooseSmallBellRechargeActivity.launch(fragment.getActivity(), -1);
    }
}
