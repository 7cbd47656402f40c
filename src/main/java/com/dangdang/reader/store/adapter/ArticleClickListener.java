/*
 * Click handler that asks the ChannelListAdapter listener to open its row's article, passing index
 * 0 and flag true; it does nothing if ClickUtil.checkFastClick() returns true.
 */
package com.dangdang.reader.store.adapter;

import android.view.View;

import com.dangdang.zframework.utils.ClickUtil;

final class ArticleClickListener
	implements View.OnClickListener
{
	final ChannelListAdapter adapter;
	final int position;

	ArticleClickListener(ChannelListAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View view)
	{
		if (ClickUtil.checkFastClick())
			return;
		this.adapter.listener.toArticle(this.position, 0, true);
	}
}
