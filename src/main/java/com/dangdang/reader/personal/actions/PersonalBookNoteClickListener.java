/*
 * Confirm-button listener that posts message 8, with the note info as msg.obj, to the given
 * handler and then closes the confirm dialog.
 */
package com.dangdang.reader.personal.actions;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dangdang.reader.personal.domain.PersonalBookNoteHolder;
import com.dangdang.reader.view.ConfirmDialog;

final class PersonalBookNoteClickListener implements View.OnClickListener {
	private final Handler handler;
	private final PersonalBookNoteHolder.PersonalBookNoteInfo info;
	private final ConfirmDialog dialog;
	
	PersonalBookNoteClickListener(Handler handler,
			PersonalBookNoteHolder.PersonalBookNoteInfo info, ConfirmDialog dialog) {
		this.handler = handler;
		this.info = info;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// 消息8: 删除该笔记
		Message msg = handler.obtainMessage(8);
		msg.obj = info;
		// sendMessage only queues the note for the handler, and the dialog is closed without
		// waiting for the message to be handled.
		handler.sendMessage(msg);
		dialog.dismiss();
	}

}
