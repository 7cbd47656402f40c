/*
 * Adapts ChannelArticleLinearLayout's article callbacks to the ChannelListAdapter listener.
 * toArticle gains the row position this forwarder was created with, and a null adapter listener
 * makes either call a no-op.
 */
package com.dangdang.reader.store.adapter;

import com.dangdang.reader.store.domain.Article;
import com.dangdang.reader.store.view.ChannelArticleLinearLayout;

final class ArticleActionForwarder
	implements ChannelArticleLinearLayout.ArticleActionListener
{
	final ChannelListAdapter adapter;
	final int position;

	ArticleActionForwarder(ChannelListAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onPraise(Article article)
	{
		if (this.adapter.listener == null)
			return;
		this.adapter.listener.onPraise(article);
	}

	@Override
	public final void toArticle(int index, boolean flag)
	{
		if (this.adapter.listener == null)
			return;
		// The position comes first, followed by the index and flag from the layout.
		this.adapter.listener.toArticle(this.position, index, flag);
	}
}
