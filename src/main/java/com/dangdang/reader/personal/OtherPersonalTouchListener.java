/*
 * Forwards every touch on the view it is attached to into OtherPersonalActivity's list view, so
 * gestures there are handled by the list.
 */
package com.dangdang.reader.personal;

import android.view.MotionEvent;
import android.view.View;

final class OtherPersonalTouchListener implements View.OnTouchListener {
    //region Final Fields
    final OtherPersonalActivity activity;
    //endregion

    //region Constructors
    OtherPersonalTouchListener(OtherPersonalActivity activity) {
        super();
        this.activity = activity;
    }
    //endregion

    //region Listener Methods
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (this.activity.listView != null) {
            this.activity.listView.dispatchTouchEvent(event);
        }

        // Returns true even when listView is null, so the touched view's own touch handling does
        // not run.
        return true;
    }
    //endregion
}
