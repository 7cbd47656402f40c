/*
 * Forwards the recommend-article list's action callbacks to the fragment: opening an article goes
 * to its click handler, and a reload request starts a fresh fetch of the recommended articles.
 */
package com.dangdang.reader.detail.fragment;

import com.dangdang.reader.detail.widget.RecommendArticleListViewV2;
import com.dangdang.reader.store.domain.RecommendArticle;

final class RecommendArticleListener
	implements RecommendArticleListViewV2.OnArticleActionListener
{

	RecommendArticleListener(DetailContentFragmentV2 detailcontentfragmentv2)
	{
		fragment = detailcontentfragmentv2;
	}

	@Override
	public final void toArticleDetail(RecommendArticle recommendarticle)
	{
		fragment.onRecommendArticleClick(recommendarticle);
	}

	@Override
	public final void reGetRecommendArticleList()
	{
		fragment.requestRecommendArticles();
	}

	private final DetailContentFragmentV2 fragment;
}
