/*
 * Listens to the TTS keep timer and passes its start, end and tick events to the activity's TTS
 * handler, sending tick messages only at a few points in time.
 */
package com.dangdang.reader.dread;

import android.os.Message;

import com.dangdang.reader.dread.util.KeepTimer;
import com.dangdang.reader.utils.Utils;
import com.dangdang.tts.TtsManager;

final class TtsKeepTimeListener implements KeepTimer.KeepTimeListener {
   final ReadActivity activity;

   TtsKeepTimeListener(ReadActivity activity) {
      this.activity = activity;
   }

   public final boolean isUpdateNotifyMsg(long elapsed, long total) {
      // True during the first second, on each exact whole minute, and at or past the total. For
      // example, elapsed 120000 sends a message, while 120500 does not unless the total has been
      // reached.
      return elapsed <= 1000L || elapsed % 60000L == 0L || elapsed >= total;
   }

   public final void onKeepTime(long elapsed, long total, String text) {
      // Ticks are dropped while the activity has no TTS handler.
      if(this.activity.ttsHandler != null) {
         boolean update = this.isUpdateNotifyMsg(elapsed, total);
         if(update) {
            Message message = this.activity.ttsHandler.obtainMessage(ReadActivity.MSG_TTS_KEEP_TIME);
            // The message carries only the text string, in obj.
            message.obj = text;
            total -= elapsed;
            Utils.dateFormatNoYear(total);
            this.activity.ttsHandler.sendMessage(message);
         }
      }
   }

   public final void onKeepTimeCancel() {
   }

   public final void onKeepTimeEnd() {
      // MSG_TTS_TIMER_END is sent at the end only while TTS is speaking, and MSG_TTS_TIMER_START at
      // the start only when it is not.
      if(TtsManager.isSpeaking()) {
         this.activity.ttsHandler.sendEmptyMessage(ReadActivity.MSG_TTS_TIMER_END);
      }
   }

   public final void onKeepTimeStart() {
      if(!TtsManager.isSpeaking()) {
         this.activity.ttsHandler.sendEmptyMessage(ReadActivity.MSG_TTS_TIMER_START);
      }
   }
}
