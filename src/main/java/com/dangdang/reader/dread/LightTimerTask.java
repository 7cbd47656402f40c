/*
 * Timer task that checks how long the reader has been idle and, once the configured light interval
 * has passed, posts message 3 to the activity's light handler.
 */
package com.dangdang.reader.dread;

import android.os.Message;

import com.dangdang.reader.dread.config.ReadConfig;

import java.util.Date;
import java.util.TimerTask;

final class LightTimerTask extends TimerTask {
   final PubReadActivity activity;

   LightTimerTask(PubReadActivity activity) {
      super();
      this.activity = activity;
   }

   public final void run() {
      int lightInterval = ReadConfig.getConfig().getLightInterval();
      // An interval of -1 turns the check off. With an interval of 60000 and 70000 ms since the
      // last operation, the message is sent.
      if(lightInterval != -1) {
         long elapsed = (new Date()).getTime() - this.activity.lastOperateTime;
         if(elapsed >= (long)lightInterval) {
            Message message = this.activity.lightHandler.obtainMessage();
            message.what = 3;
            this.activity.lightHandler.sendMessage(message);
         }
      }
   }
}
