/*
 * Click handler that passes its book to the adapter's deleteBook. A click is dropped when
 * ClickUtil.checkFastClick() returns true.
 */
package com.dangdang.reader.store.adapter;

import android.view.View;

import com.dangdang.reader.store.domain.StoreBaseBook;
import com.dangdang.zframework.utils.ClickUtil;

final class BookActionClickListener
	implements View.OnClickListener
{
	final ChannelListAdapter adapter;
	final StoreBaseBook book;

	BookActionClickListener(ChannelListAdapter adapter, StoreBaseBook book)
	{
		this.adapter = adapter;
		this.book = book;
	}

	@Override
	public final void onClick(View view)
	{
		if (ClickUtil.checkFastClick())
			return;
		this.adapter.deleteBook(this.book);
	}
}
