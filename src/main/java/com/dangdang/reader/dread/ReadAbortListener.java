/*
 * Abort callback that, once the reader reports it has aborted, first releases the reader and then
 * finishes reading.
 */
package com.dangdang.reader.dread;

import com.dangdang.reader.dread.core.base.BaseReader;

final class ReadAbortListener implements BaseReader.AbortCallback {
   final ReadActivity activity;

   ReadAbortListener(ReadActivity activity) {
      this.activity = activity;
   }

   public final void alreadyAbort() {
      this.activity.releaseReader();
      this.activity.finishRead();
   }
}
