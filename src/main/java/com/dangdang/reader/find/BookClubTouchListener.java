/*
 * Touch listener for the book-club activity that turns a qualifying down touch on the list into a
 * scroll back to its first row.
 */
package com.dangdang.reader.find;

import android.view.MotionEvent;
import android.view.View;

final class BookClubTouchListener implements View.OnTouchListener {
    final FindBookClubActivity activity;

    BookClubTouchListener(FindBookClubActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Returning false passes every other touch on to normal handling.
        if ((activity.listView == null) || (event.getAction() != MotionEvent.ACTION_DOWN) || (!FindBookClubActivity.isDoubleClick(activity)))
            return false;
        // Consuming the touch here keeps this down event from reaching the view's own handling as
        // well.
        FindBookClubActivity.scrollToTop(activity);
        return true;
    }
}
