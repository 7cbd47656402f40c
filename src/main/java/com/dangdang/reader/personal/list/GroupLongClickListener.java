/*
 * Sends a long press on a shelf group tile to the adapter's handler as a message with what 1, the
 * tile index in arg1 and the tile's view in obj.
 */
package com.dangdang.reader.personal.list;

import android.os.Message;
import android.view.View;

final class GroupLongClickListener implements View.OnLongClickListener {
    final ShelfGroupAdapter outer;
    final int position;
    final ShelfGroupAdapter.ItemHolder holder;

    GroupLongClickListener(ShelfGroupAdapter outer, int position, ShelfGroupAdapter.ItemHolder holder) {
        this.outer = outer;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        Message msg = outer.handler.obtainMessage(1);
        msg.arg1 = position;
        msg.obj = holder.itemView;
        outer.handler.sendMessage(msg);
        // Returning true consumes the long press, so Android does not also deliver a click to the
        // GroupClickListener on the same view.
        return true;
    }
}
