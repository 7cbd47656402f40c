/*
 * Click handler for the purchase-success dialog: it shows the buy-success toast and then dismisses
 * the dialog it was given.
 */
package com.dangdang.reader.dread;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.view.MobileNetDownloadDialog;

final class BuySuccessClickListener implements View.OnClickListener {
   final ReadActivity activity;
   final MobileNetDownloadDialog dialog;

   BuySuccessClickListener(ReadActivity activity, MobileNetDownloadDialog dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }

   public final void onClick(View view) {
      this.activity.showToast(R.string.tips_buy_success);
      this.dialog.dismiss();
   }
}
