/*
 * Click handler for one row of the area list. Unless ClickUtil.checkFastClick() returns true, it
 * sends the adapter's handler a message with what 3 and the row's Area as obj.
 */
package com.dangdang.reader.store.adapter;

import android.os.Message;
import android.view.View;

import com.dangdang.reader.store.domain.Area;
import com.dangdang.zframework.utils.ClickUtil;

final class AreaClickListener
	implements View.OnClickListener
{
	final AreaListAdapter adapter;
	final Area area;

	AreaClickListener(AreaListAdapter adapter, Area area)
	{
		this.adapter = adapter;
		this.area = area;
	}

	@Override
	public final void onClick(View view)
	{
		if (ClickUtil.checkFastClick())
			return;
		// The handler is the one passed to the AreaListAdapter constructor; when it is null the
		// click has no effect.
		if (this.adapter.handler != null)
		{
			Message message = this.adapter.handler.obtainMessage(3);
			message.obj = this.area;
			this.adapter.handler.sendMessage(message);
		}
	}
}
