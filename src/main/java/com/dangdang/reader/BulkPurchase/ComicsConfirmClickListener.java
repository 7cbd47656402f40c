/*
 * Confirm button for the comics purchase fragment. With enough balance, it notifies the optional
 * confirm listener and refreshes the buy state; otherwise, it opens the recharge screen with -1 as
 * the argument.
 */
package com.dangdang.reader.BulkPurchase;

import android.view.View;

import com.dangdang.reader.store.StoreChooseSmallBellRechargeActivity;

final class ComicsConfirmClickListener implements View.OnClickListener {
    final BulkPurchaseComicsConfirmFrag fragment;

    ComicsConfirmClickListener(BulkPurchaseComicsConfirmFrag frag) {
        this.fragment = frag;
    }

    public final void onClick(View view) {
        if (fragment.isBalanceEnough()) {
            if (fragment.confirmListener != null)
                fragment.confirmListener.onConfirm();
            fragment.refreshBuyState();
        } else
            StoreChooseSmallBellRechargeActivity.launch(fragment.getActivity(), -1);
    }
}
