/*
 * Click handler for the TTS more-settings button: it pauses speech, opens the speech engine's
 * settings and logs a statistics event; other view ids are ignored.
 */
package com.dangdang.reader.dread;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.tts.TtsManager;

final class TtsSettingsClickListener implements View.OnClickListener {
   final ReadActivity activity;

   TtsSettingsClickListener(ReadActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      switch(view.getId()) {
      case R.id.tts_speaking_more:
         this.activity.pauseTts();
         TtsManager.openEngineSettings();
         this.activity.addTtsStatistics("add_reader");
         break;
      default:
         break;
      }
   }
}
