/*
 * Power-key callback that calls the activity's handlePowerKey(true) only when the callback reports
 * false; a true value does nothing.
 */
package com.dangdang.reader.dread;

import com.dangdang.reader.utils.PowerKeyWatcher;

final class PowerKeyListener implements PowerKeyWatcher.PowerKeyCallback {
   final ReadActivity activity;

   PowerKeyListener(ReadActivity activity) {
      this.activity = activity;
   }

   public final void onPowerKeyPressed(boolean pressed) {
      if(!pressed) {
         this.activity.handlePowerKey(true);
      }
   }
}
