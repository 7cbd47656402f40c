/*
 * Receiver owned by the comics confirm fragment; it passes every intent it gets straight to the
 * fragment's handleBroadcast without filtering.
 */
package com.dangdang.reader.BulkPurchase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ComicsFragReceiver extends BroadcastReceiver {
    final BulkPurchaseComicsConfirmFrag fragment;

    ComicsFragReceiver(BulkPurchaseComicsConfirmFrag frag) {
        this.fragment = frag;
    }

    public final void onReceive(Context context, Intent intent) {
        fragment.handleBroadcast(intent);
    }
}
