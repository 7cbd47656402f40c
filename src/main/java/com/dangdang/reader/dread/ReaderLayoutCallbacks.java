/*
 * Callbacks from the reader layout to the reading activity for toggling the bookmark, opening book
 * details or reviews, exiting and sharing, plus a query for whether the page is bookmarked.
 */
package com.dangdang.reader.dread;

import com.dangdang.reader.dread.view.ReaderLayout;

final class ReaderLayoutCallbacks implements ReaderLayout.ReaderLayoutListener {
   final ReadActivity activity;

   ReaderLayoutCallbacks(ReadActivity activity) {
      this.activity = activity;
   }

   public final void toAddBookMark(boolean add) {
      if(add) {
         this.activity.markOperator.addMark();
      } else {
         this.activity.markOperator.removeMark();
      }
   }

   public final void toBookDetail() {
      this.activity.openBookDetail();
   }

   public final void toBookReview() {
      this.activity.startCommentActivity(false);
   }

   public final void toExitRead() {
      // Exit goes ahead only when the activity allows it; unlike the toolbar back button, no
      // exit-blocked check is made here.
      if(this.activity.canExitRead()) {
         this.activity.exitRead(true);
      }
   }

   public final void toShare() {
      this.activity.shareBook();
   }

   public final boolean isSelected() {
      return this.activity.isBookMarked();
   }
}
