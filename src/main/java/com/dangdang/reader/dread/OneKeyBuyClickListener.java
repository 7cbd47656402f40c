/*
 * Starts the one-key purchase and then closes the buy dialog, in that order, so the purchase
 * begins before the dialog is dismissed.
 */
package com.dangdang.reader.dread;

import android.view.View;

final class OneKeyBuyClickListener implements View.OnClickListener {
	
    final ReadActivity activity;
   
    OneKeyBuyClickListener(final ReadActivity activity1) {
    	
        this.activity = activity1;
    }

    @Override
    public final void onClick(View v) {
    	
        this.activity.onOneKeyBuyClickEvent();
        this.activity.buyDialog.dismiss();
    }
}
