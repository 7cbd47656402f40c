/*
 * Applies the TTS speed seek bar only when a drag ends. The bar's progress becomes the engine's
 * speed parameter, speech is repeated at the new speed, and the value is saved to the TTS config.
 */
package com.dangdang.reader.dread;

import android.widget.SeekBar;

import com.dangdang.reader.dread.config.TtsConfig;
import com.dangdang.tts.TtsManager;

final class TtsSpeedSeekListener implements SeekBar.OnSeekBarChangeListener {
   final ReadActivity activity;

   TtsSpeedSeekListener(ReadActivity activity) {
      this.activity = activity;
   }

   public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
   }

   public final void onStartTrackingTouch(SeekBar bar) {
   }

   public final void onStopTrackingTouch(SeekBar bar) {
      // Progress is passed as a decimal string, so 40 becomes "40" for both the engine and the
      // config.
      int progress = bar.getProgress();
      TtsManager.getDdtts().setParameter("speed", String.valueOf(progress));
      TtsManager.getDdtts().repeatSpeaking();
      TtsConfig.getTTSConfig().setTtsSpeed(String.valueOf(progress));
      this.activity.addTtsStatistics("read_speed");
   }
}
