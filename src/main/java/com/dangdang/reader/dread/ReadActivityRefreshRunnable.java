/*
 * Runnable whose run calls refreshReader on the activity it holds.
 */
package com.dangdang.reader.dread;

final class ReadActivityRefreshRunnable implements Runnable {
   final ReadActivity activity;

   ReadActivityRefreshRunnable(ReadActivity activity) {
      this.activity = activity;
   }

   public final void run() {
      this.activity.refreshReader();
   }
}
