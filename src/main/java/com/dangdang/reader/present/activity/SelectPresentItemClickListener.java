/*
 * Toggles a tapped grid book in or out of the activity's selection and redraws the grid.
 */
package com.dangdang.reader.present.activity;

import android.view.View;
import android.widget.AdapterView;

import com.dangdang.reader.domain.ReturnGiveDetailVo;

final class SelectPresentItemClickListener implements AdapterView.OnItemClickListener {
    final SelectPresentBookActivity activity;

    SelectPresentItemClickListener(SelectPresentBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ReturnGiveDetailVo b = activity.allBooks.get(position);
        // Books with status 1 or 2 were already handled by an earlier claim, so they open the
        // cannot-receive dialog instead of being selected.
        if (b.getStatus() == 1) {
            activity.getReceiveDialog().showCanntReceive(activity, null);
        } else if (b.getStatus() == 2) {
            activity.getReceiveDialog().showCanntReceive(activity, null);
        } else {
            // contains and remove use the book's equals, so a second tap on the same book
            // deselects it.
            if (activity.selectedBooks.contains(b)) {
                activity.selectedBooks.remove(b);
            } else {
                activity.selectedBooks.add(b);
            }
            activity.bookAdapter.notifyDataSetChanged();
        }
    }

}
