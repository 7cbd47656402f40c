/*
 * Click handler that passes its book to the ChannelListAdapter listener's toBookDetail. A click is
 * dropped when ClickUtil.checkFastClick() returns true.
 */
package com.dangdang.reader.store.adapter;

import android.view.View;

import com.dangdang.reader.store.domain.StoreBaseBook;
import com.dangdang.zframework.utils.ClickUtil;

final class BookDetailClickListener
	implements View.OnClickListener
{
	final ChannelListAdapter adapter;
	final StoreBaseBook book;

	BookDetailClickListener(ChannelListAdapter adapter, StoreBaseBook book)
	{
		this.adapter = adapter;
		this.book = book;
	}

	@Override
	public final void onClick(View view)
	{
		if (ClickUtil.checkFastClick())
			return;
		this.adapter.listener.toBookDetail(this.book);
	}
}
