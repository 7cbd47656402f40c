/*
 * Click handler that reacts only to the guide close button, routing it to the activity's TTS guide
 * handling; clicks from any other view id are ignored.
 */
package com.dangdang.reader.dread;

import android.view.View;

import com.dangdang.reader.R;

final class GuideCloseClickListener implements View.OnClickListener {
   final ReadActivity activity;

   GuideCloseClickListener(ReadActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      switch(view.getId()) {
      case R.id.guide_close_button:
         this.activity.handleTTSGuide();
         break;
      default:
         break;
      }
   }
}
