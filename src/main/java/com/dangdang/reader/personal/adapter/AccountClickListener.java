/*
 * Forwards a tap on one account row to the adapter's handler as a message with what 3 and the row
 * position in arg1.
 */
package com.dangdang.reader.personal.adapter;

import android.os.Message;
import android.view.View;

final class AccountClickListener implements View.OnClickListener
{
	final int position;
	final LoginAccountAdapter owner;
	AccountClickListener(LoginAccountAdapter owner, int position)
	{
		this.owner = owner;
		this.position = position;
	}

	public final void onClick(View e)
	{
		Message msg = owner.handler.obtainMessage(3, position, 0);
		owner.handler.sendMessage(msg);
	}
}
