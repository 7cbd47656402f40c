/*
 * Sends a long press on a grid cell to the grid adapter's handler as message code 1. The flat
 * index goes in arg1 and the cell's view is the message object. Returning true consumes the press,
 * so no plain click follows.
 */
package com.dangdang.reader.personal.adapter;

import android.os.Message;
import android.view.View;

final class ItemLongClickListener implements View.OnLongClickListener {
	final ShelfGridAdapter2 adapter;
	final ShelfGridAdapter2.ItemHolder holder;
	final int position;

	ItemLongClickListener(ShelfGridAdapter2 adapter, int position, ShelfGridAdapter2.ItemHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public final boolean onLongClick(View v) {
		Message msg = adapter.handler.obtainMessage(1);
		msg.arg1 = position;
		msg.obj = holder.itemView;
		adapter.handler.sendMessage(msg);
		return true;
	}
}
