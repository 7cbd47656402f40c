/*
 * On a long press, reads the row position from the view's tag_postion tag and offers deletion
 * through showDeleteDialog. Returning true marks the press as consumed, and false lets it pass on.
 */
package com.dangdang.reader.home;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.home.domain.HomeMessage;

final class ItemLongClickListener implements View.OnLongClickListener {

    final BookListUpdateActivity activity;

    ItemLongClickListener(BookListUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View v) {
        boolean flag = false;
        int position = (Integer) v.getTag(R.id.tag_postion);
        // Positions outside 0 to size-1 are not handled and return false; for example, a tag of 5
        // on a five-item list does nothing.
        if (position >= 0 && position <= activity.messages.size() - 1) {
            // 如果是系统消息就不作任何操作
            if ("msgnotify".equals(activity.messages.get(position).getType())) {
                flag = false;
            } else {
                activity.showDeleteDialog(position);
                flag = true;
            }
        }
        return flag;
    }
}
