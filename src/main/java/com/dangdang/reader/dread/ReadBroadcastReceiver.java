/*
 * Broadcast receiver that reacts only to the TTS notification's play/pause action by telling the
 * activity to update its speech state; any other action is ignored.
 */
package com.dangdang.reader.dread;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dangdang.reader.dread.util.TtsNotification;

final class ReadBroadcastReceiver extends BroadcastReceiver {
   final ReadActivity activity;

   ReadBroadcastReceiver(ReadActivity activity) {
      super();
      this.activity = activity;
   }

   public final void onReceive(Context context, Intent intent) {
      if(TtsNotification.PLAY_PAUSE_ACTION.equals(intent.getAction())) {
         this.activity.onTtsStateBroadcast();
      }
   }
}
