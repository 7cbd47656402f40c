/*
 * On a detail-button tap, sends a message with what 0 and the row position in arg1 to the owning
 * adapter's handler.
 */
package com.dangdang.reader.personal.adapter;

import android.os.Message;
import android.view.View;

final class ShelfItemClickListener implements View.OnClickListener {

    final ShelfBookAdapter owner;
    final int position;

    ShelfItemClickListener(ShelfBookAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Message message = owner.handler.obtainMessage(0);
        message.arg1 = position;
        owner.handler.sendMessage(message);
    }

}
