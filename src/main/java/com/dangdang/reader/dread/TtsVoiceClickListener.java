/*
 * Click handler for voice choices: the clicked view's tag holds the voice name, which is set on
 * the engine, used to repeat speaking and saved to the TTS config.
 */
package com.dangdang.reader.dread;

import android.view.View;

import com.dangdang.reader.dread.config.TtsConfig;
import com.dangdang.tts.TtsManager;

final class TtsVoiceClickListener implements View.OnClickListener {
   final ReadActivity activity;

   TtsVoiceClickListener(ReadActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      String voiceName = (String)view.getTag();
      TtsManager.getDdtts().setParameter("voice_name", voiceName);
      TtsManager.getDdtts().repeatSpeaking();
      TtsConfig.getTTSConfig().setTtsVoiceName(voiceName);
   }
}
