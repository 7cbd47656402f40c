/*
 * Click handler on the training dialog: it forces today's training start at the current position,
 * jumps the reader to that chapter and element, and then closes the dialog.
 */
package com.dangdang.reader.dread;

import android.view.View;

import com.dangdang.reader.dread.format.Book;

final class TrainingStartClickListener implements View.OnClickListener {
   final ReadActivity activity;

   TrainingStartClickListener(ReadActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      this.activity.forceUpdateTrainingTodayStart(this.activity.readInfo.getChapterIndex(), this.activity.readInfo.getElementIndex());
      Book book = ReadActivity.toBook(this.activity.bookManager.getBook());
      // The position is read again after the forced update and used to open the page in the book's
      // chapter.
      int chapterIndex = this.activity.readInfo.getChapterIndex();
      int elementIndex = this.activity.readInfo.getElementIndex();
      this.activity.getReadWidget().gotoPage(book.getChapter(chapterIndex), elementIndex);
      this.activity.trainingDialog.dismiss();
   }
}
