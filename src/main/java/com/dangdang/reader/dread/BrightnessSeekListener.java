/*
 * Maps the brightness seek bar to a stored light level, saving it to the night or day setting
 * according to the current mode and applying it at once. A statistics event with the resulting
 * light value is recorded when the drag ends.
 */
package com.dangdang.reader.dread;

import android.widget.SeekBar;

import com.dangdang.reader.dread.config.ReadConfig;

final class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
   final PubReadActivity activity;

   BrightnessSeekListener(PubReadActivity activity) {
      this.activity = activity;
   }

   public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
      // Only user drags save a value; progress changes made by code are ignored.
      if(fromUser) {
         // The 0.05 offset sets a floor: progress 0 gives 0.05 and progress 50 gives 0.55.
         float light = 0.05F + 1.0F * (float)progress / 100.0F;
         ReadConfig config = ReadConfig.getConfig();
         if(config.isNightMode()) {
            config.saveNightLight(light);
         } else {
            config.saveLight(light);
         }

         this.activity.applyLight();
      }
   }

   public final void onStartTrackingTouch(SeekBar bar) {
   }

   public final void onStopTrackingTouch(SeekBar bar) {
      String[] params = new String[]{"operateTime", "" + System.currentTimeMillis(), "brightValue", "" + (int)ReadConfig.getConfig().getRealLight()};
      this.activity.statistics.addData("brightButtonAdjustBrightness", params);
   }
}
