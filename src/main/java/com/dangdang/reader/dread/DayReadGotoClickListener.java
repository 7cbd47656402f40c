/*
 * Jumps the reader to where today's reading began, then closes the day-read dialog.
 */
package com.dangdang.reader.dread;

import android.view.View;

final class DayReadGotoClickListener implements View.OnClickListener {
    final ReadActivity activity;
    DayReadGotoClickListener(final ReadActivity activity1) {
        this.activity = activity1;
    }

    @Override
    public final void onClick(View v) {
        // The start chapter index is resolved to a chapter of the current book, and the element
        // index gives the position inside that chapter.
        this.activity.getReadWidget().gotoPage(ReadActivity.getChapterBook(this.activity.bookManager.getBook()).getChapter(this.activity.dayReadInfo.getDayReadStartChapterIndex()),
                this.activity.dayReadInfo.getDayReadStartElementIndex());
        this.activity.dayReadDialog.dismiss();
    }
}
