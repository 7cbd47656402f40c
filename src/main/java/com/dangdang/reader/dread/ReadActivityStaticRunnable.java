/*
 * Runnable whose run clears the static state kept by ReadActivity.
 */
package com.dangdang.reader.dread;

final class ReadActivityStaticRunnable implements Runnable {
   final ReadActivity activity;

   ReadActivityStaticRunnable(ReadActivity activity) {
      this.activity = activity;
   }

   public final void run() {
      ReadActivity.clearStaticState();
   }
}
