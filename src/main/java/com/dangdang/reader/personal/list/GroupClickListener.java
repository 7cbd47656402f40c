/*
 * Sends a tap on a shelf group tile to the adapter's handler as a message with what 0 and the tile
 * index in arg1. The index is the adapter's tile index, not an offset into the groups list.
 */
package com.dangdang.reader.personal.list;

import android.os.Message;
import android.view.View;

final class GroupClickListener implements View.OnClickListener {
    final ShelfGroupAdapter outer;
    final int position;

    GroupClickListener(ShelfGroupAdapter outer, int position) {
        this.outer = outer;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Message msg = outer.handler.obtainMessage(0);
        msg.arg1 = position;
        outer.handler.sendMessage(msg);
    }
}
