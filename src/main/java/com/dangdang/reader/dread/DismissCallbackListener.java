/*
 * Forwards a popup window's dismiss callback to the reading activity by calling onPopupDismiss
 * with true.
 */
package com.dangdang.reader.dread;

import com.dangdang.reader.dread.core.epub.PopupWindow2;

final class DismissCallbackListener implements PopupWindow2.DismissCallback {
   final ReadActivity activity;

   DismissCallbackListener(ReadActivity activity) {
      this.activity = activity;
   }

   public final void onDismissCallBack() {
      this.activity.onPopupDismiss(true);
   }
}
