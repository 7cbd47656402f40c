/*
 * Routes menu callbacks from the reader core to the reading activity: adding a note, showing the
 * line guide on long press, toggling the menu and stopping speech.
 */
package com.dangdang.reader.dread;

import com.dangdang.reader.cloud.MarkNoteManager;
import com.dangdang.reader.dread.core.base.ReaderAppBase;
import com.dangdang.reader.dread.data.BookNote;

final class ReadNoteListener implements ReaderAppBase.ReadMenuListener {
   final ReadActivity activity;

   ReadNoteListener(ReadActivity activity) {
      this.activity = activity;
   }

   public final BookNote addNote(int chapterIndex, int start, int end, String text, String noteText, int drawLineColor) {
      this.activity.printLog(" addNote " + chapterIndex + ",[" + start + "-" + end + "]");
      // The activity builds the note, the mark-note manager registers it as new, and the same note
      // is returned to the caller.
      BookNote note = this.activity.createBookNote(chapterIndex, start, end, text, noteText, drawLineColor);
      this.activity.markNoteManager.operationBookNote(note, MarkNoteManager.OperateType.NEW);
      return note;
   }

   public final void onLongPressEvent(int x, int y) {
      this.activity.guideHelper.showLineGuide(y);
   }

   public final void onMenuEvent() {
      this.activity.toggleMenu();
   }

   /**
    * The stop flag is not read; speech is stopped in every case.
    */
   public final void stopTTS(boolean stop) {
      this.activity.stopTts();
   }
}
