package com.dangdang.reader.dread;

import com.dangdang.reader.dread.core.epub.EpubPopup;

/**
 * Tells the activity when an EPUB popup has closed.
 */
final class DismissCallbackListener implements EpubPopup.DismissCallback {
   final ReadActivity activity;

   DismissCallbackListener(ReadActivity activity) {
      this.activity = activity;
   }

   public final void onDismissCallBack() {
      this.activity.onPopupDismiss(true);
   }
}
