/*
 * Turns a tap on a note row's delete icon into message 7 on the note adapter's handler, with the
 * row position in arg1.
 */
package com.dangdang.reader.personal.adapter;

import android.os.Message;
import android.view.View;

final class DeleteClickListener implements View.OnClickListener {
	  final NoteDetailAdapter adapter;
	  final int position;

	  DeleteClickListener(NoteDetailAdapter noteDetailAdapter, int position)
	  {
	    this.adapter = noteDetailAdapter;
	    this.position = position;
	  }

	  public final void onClick(View view)
	  {
	    Message message = this.adapter.handler.obtainMessage(7);
	    message.arg1 = this.position;
	    this.adapter.handler.sendMessage(message);
	  }
	}
