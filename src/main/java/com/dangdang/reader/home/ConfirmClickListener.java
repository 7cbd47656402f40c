/*
 * Binds a fixed row position to a confirm button: a click on the confirm_tv view deletes that
 * position through the activity, and clicks on any other view do nothing.
 */
package com.dangdang.reader.home;

import android.view.View;

import com.dangdang.reader.R;

final class ConfirmClickListener implements View.OnClickListener {

    final BaseHomeListActivity activity;
    final int                  position;

    ConfirmClickListener(BaseHomeListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.confirm_tv:
            activity.onListItemDelete(position);
            break;
        default:
            break;
        }
    }
}
