/*
 * Handles a click on a group's delete icon by sending the adapter's handler a message with what 1
 * and the ShelfGroup as obj.
 */
package com.dangdang.reader.personal.adapter;

import android.os.Message;
import android.view.View;

import com.dangdang.reader.personal.domain.ShelfGroup;

final class GroupClickListener implements View.OnClickListener {
	final ShelfGroup group;
	final ShelfGroupAdapter adapter;

	GroupClickListener(ShelfGroupAdapter adapter, ShelfGroup group) {
		this.adapter = adapter;
		this.group = group;
	}

	@Override
	public final void onClick(View v) {
		Message message = adapter.handler.obtainMessage(1, group);
		adapter.handler.sendMessage(message);
	}
}
