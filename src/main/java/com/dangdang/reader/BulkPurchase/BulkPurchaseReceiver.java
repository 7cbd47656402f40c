/*
 * Receiver owned by the bulk purchase confirm fragment; it hands every intent it gets to the
 * fragment's handleBroadcast and does no filtering itself.
 */
package com.dangdang.reader.BulkPurchase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BulkPurchaseReceiver extends BroadcastReceiver {
    final BulkPurchaseConfirmFrag fragment;

    BulkPurchaseReceiver(BulkPurchaseConfirmFrag frag) {
        this.fragment = frag;
    }

    public final void onReceive(Context context, Intent intent) {
        fragment.handleBroadcast(intent);
    }
}
