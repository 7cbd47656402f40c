/*
 * Handles a popup menu's delete entry: the row position comes from the clicked view's tag, the
 * activity deletes that row, and menuPopup is then dismissed.
 */
package com.dangdang.reader.home;

import android.view.View;

import com.dangdang.reader.R;

final class DeleteMenuClickListener implements View.OnClickListener {

    final BookListUpdateActivity activity;

    DeleteMenuClickListener(BookListUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.item_menu_del:
            activity.onListItemDelete((Integer) v.getTag());
            activity.menuPopup.dismiss();
            break;
        default:
            break;
        }
    }
}
