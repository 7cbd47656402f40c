/*
 * Click handler for the Wi-Fi-only option in the mobile-sync dialog: it saves the dialog's
 * preferences, records choice 1 and closes the dialog without starting a sync.
 */
package com.dangdang.reader.dread;

import android.view.View;

import com.dangdang.reader.view.MobileSyncDialog;

final class MobileSyncWifiOnlyClickListener implements View.OnClickListener {
   final ReadActivity activity;
   final MobileSyncDialog dialog;

   MobileSyncWifiOnlyClickListener(ReadActivity activity, MobileSyncDialog dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }

   public final void onClick(View view) {
      this.activity.syncConfig.saveNoMobileDialogTip(this.dialog.isSelect());
      // A ticked checkbox makes automatic sync Wi-Fi-only.
      if(this.dialog.isSelect()) {
         this.activity.syncConfig.saveAutoSyncOnlyWifi(true);
      }

      this.activity.mobileSyncChoice = 1;
      this.dialog.dismiss();
   }
}
