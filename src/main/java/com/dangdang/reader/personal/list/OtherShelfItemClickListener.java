/*
 * Reports a tapped shelf book by posting a message to the adapter's handler, with what set to 0
 * and the book's index in arg1.
 */
package com.dangdang.reader.personal.list;

import android.os.Message;
import android.view.View;

final class OtherShelfItemClickListener implements View.OnClickListener {
    final OtherShelfAdapter adapter;

    final int position;

    OtherShelfItemClickListener(OtherShelfAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        Message msg = adapter.handler.obtainMessage(0);
        msg.arg1 = position;
        adapter.handler.sendMessage(msg);
    }
}
