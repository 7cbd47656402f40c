/*
 * Click handler that asks the ChannelListAdapter listener to open its row's article with index 0
 * and flag false. That false flag is the only difference from ArticleClickListener.
 */
package com.dangdang.reader.store.adapter;

import android.view.View;

import com.dangdang.zframework.utils.ClickUtil;

final class ArticleCommentClickListener
	implements View.OnClickListener
{
	final ChannelListAdapter adapter;
	final int position;

	ArticleCommentClickListener(ChannelListAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View view)
	{
		if (ClickUtil.checkFastClick())
			return;
		this.adapter.listener.toArticle(this.position, 0, false);
	}
}
