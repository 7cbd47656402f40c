/*
 * Sends a tap on a group's delete icon to the adapter's handler as a message with what 1 and the
 * ShelfGroup itself as obj. GroupLongClickListener also uses what 1, but it puts a View in obj and
 * the tile index in arg1.
 */
package com.dangdang.reader.personal.list;

import android.os.Message;
import android.view.View;

import com.dangdang.reader.personal.domain.ShelfGroup;

final class GroupDeleteListener implements View.OnClickListener {
    final ShelfGroupAdapter outer;
    final ShelfGroup group;

    GroupDeleteListener(ShelfGroupAdapter outer, ShelfGroup group) {
        this.outer = outer;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        Message msg = outer.handler.obtainMessage(1, group);
        outer.handler.sendMessage(msg);
    }
}
