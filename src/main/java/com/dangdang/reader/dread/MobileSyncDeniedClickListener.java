/*
 * Click handler for the mobile-sync dialog option that syncs without waiting for Wi-Fi. It stores
 * the dialog's preferences, records the choice, starts syncing and logs two statistics events.
 */
package com.dangdang.reader.dread;

import android.view.View;

import com.dangdang.reader.view.MobileSyncDialog;

final class MobileSyncDeniedClickListener implements View.OnClickListener {
   final ReadActivity activity;
   final MobileSyncDialog dialog;

   MobileSyncDeniedClickListener(ReadActivity activity, MobileSyncDialog dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }

   public final void onClick(View view) {
      this.activity.syncConfig.saveNoMobileDialogTip(this.dialog.isSelect());
      // With the checkbox ticked, automatic sync is from then on also allowed off Wi-Fi.
      if(this.dialog.isSelect()) {
         this.activity.syncConfig.saveAutoSyncOnlyWifi(false);
      }

      // -1 records this choice; the Wi-Fi-only handler stores 1 instead.
      this.activity.mobileSyncChoice = -1;
      this.dialog.dismiss();
      this.activity.startSync();
      this.activity.statistics.addData("mobileFlowSyn", "operateTime", ReadActivity.currentTime() + "");
      String[] params = new String[]{"userId", this.activity.accountManager.getUserId(), "operateTime", ReadActivity.currentTime() + ""};
      this.activity.statistics.addData("synchronization", params);
   }
}
