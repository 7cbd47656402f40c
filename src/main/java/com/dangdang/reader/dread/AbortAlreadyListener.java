package com.dangdang.reader.dread;

import com.dangdang.reader.dread.core.base.BaseReader;

/**
 * Abort callback that only logs and then posts MSG_EXIT to the UI handler.
 */
final class AbortAlreadyListener implements BaseReader.AbortCallback {
   final ReadActivity activity;

   AbortAlreadyListener(ReadActivity activity) {
      this.activity = activity;
   }

   public final void alreadyAbort() {
      this.activity.printLog(" mAbortListener alreadyAbort ");
      // Sent through the handler so the work runs on the UI thread.
      this.activity.uiHandler.sendEmptyMessage(ReadActivity.MSG_EXIT);
   }
}
