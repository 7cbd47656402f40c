/*
 * Click handler that allows downloads over mobile data: it sets the app-wide mobile download flag,
 * starts the download through the activity and closes the dialog.
 */
package com.dangdang.reader.dread;

import android.view.View;

import com.dangdang.reader.DDApplication;
import com.dangdang.reader.view.MobileNetDownloadDialog;

final class MobileDownloadAllowClickListener implements View.OnClickListener {
   final ReadActivity activity;
   final MobileNetDownloadDialog dialog;

   MobileDownloadAllowClickListener(ReadActivity activity, MobileNetDownloadDialog dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }

   public final void onClick(View view) {
      DDApplication.getApplication().setIsMobileNetAllowDownload(true);
      this.activity.downloadOnMobile();
      this.dialog.dismiss();
   }
}
