/*
 * Sends a tap on an article header to another screen, chosen by the article's type code in the
 * header's articleInfo. Each case reads ids such as the share source id from that info and passes
 * them to a launcher. The book types also check the shelf and record a statistics source before a
 * detail page opens. Types not listed in the switch leave the tap without effect.
 */
package com.dangdang.reader.bar.view;

import android.app.Activity;
import android.view.View;

import com.dangdang.reader.bar.BarArticleListActivity;
import com.dangdang.reader.bar.ViewArticleActivity;
import com.dangdang.reader.bar.cache.ArticleHtmlParser;
import com.dangdang.reader.find.util.FindPluginUtils;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.store.ChannelBookListActivity;
import com.dangdang.reader.store.ChannelDetailActivity;
import com.dangdang.reader.store.StoreEBookDetailActivity;
import com.dangdang.reader.store.StorePaperBookDetailActivity;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;
import com.dangdang.reader.utils.LaunchUtils;

import java.util.List;

final class ArticleHeaderClickListener implements android.view.View.OnClickListener
{
	final ViewArticleHeaderView header;

	ArticleHeaderClickListener(ViewArticleHeaderView headerView)
	{
		header = headerView;
	}

	@Override
	public final void onClick(View v)
	{
		// The header's articleInfo must be set before any tap; the type code alone decides the
		// target.
		switch (header.articleInfo.getType())
		{
		case 43:
			ChannelDetailActivity.launcherChannelDetailActivity(header.getContext(), header.articleInfo.getShareSourceId(), "find");
			break;

		case 44:
		case 49:
		{
			// The article-side source is mapped to the plugin's own source code before the jump.
			int targetSource = FindPluginUtils.getTargetSourceFromArticleSource(header.articleInfo.getTargetSource());
			String sourceChannelId = header.articleInfo.getSourceChannelId();
			String channelId = sourceChannelId == null ? "" : sourceChannelId;
			List imgList = ArticleHtmlParser.getImgList();
			// The first image from the static ArticleHtmlParser list becomes the cover URL; a null
			// or empty list gives an empty string.
			String imgUrl = imgList != null && !imgList.isEmpty() ? (String) imgList.get(0) : "";
			// The share source id must parse as a long; a non-numeric or null id makes
			// Long.parseLong throw NumberFormatException out of onClick.
			FindPluginUtils.JumpToPluginDetail(
					header.getContext(), 
					Long.parseLong(header.articleInfo.getShareSourceId()), 
					targetSource,
					imgUrl, 
					channelId, 
					"", 
					false);
			break;
		}

		case 48:
			// The header's context is cast to Activity here and in several cases below, so the
			// header must live in an Activity.
			LaunchUtils.launchDissertationActivity((Activity)header.getContext(), header.articleInfo.getSpecialTopicName(), header.articleInfo.getSpecialTopicUrl());
			break;

		case 45:
			BarArticleListActivity.launch(header.getContext(), header.articleInfo.getShareSourceId(), null, false);
			break;

		case 47:
			ChannelBookListActivity.launcherChannelBookListActivity(header.getContext(), header.articleInfo.getShareSourceId(), "bar");
			break;

		case 41:
		case 42:
		case 50:
			// Book type 3 goes to the paper-book detail page; any other value takes the e-book
			// path below.
			if (header.articleInfo.getBookType() == 3)
			{
				// Both detail branches record the book bar and its bar id as the statistics source
				// before the detail page opens.
				BuyBookStatisticsUtil.getInstance().setShowType("bookbar");
				BuyBookStatisticsUtil.getInstance().setShowTypeId(header.articleInfo.getBarId());
				StorePaperBookDetailActivity.launch((Activity)header.getContext(), header.articleInfo.getShareSourceId());
			} else
			{
				ShelfBook shelfbook = ShelfManager.getInstance(header.getContext()).getShelfBookFromList(header.articleInfo.getShareSourceId());
				// A shelf copy whose finish flag is 1 opens straight in the reader; a missing copy
				// or any other flag falls through to the e-book detail page.
				if (shelfbook != null && shelfbook.getBookFinish() == 1)
					ShelfManager.getInstance(header.getContext()).startReadActivity(shelfbook, getClass(), (Activity)header.getContext());
				else
				{
					BuyBookStatisticsUtil.getInstance().setShowType("bookbar");
					BuyBookStatisticsUtil.getInstance().setShowTypeId(header.articleInfo.getBarId());
					StoreEBookDetailActivity.launch(header.getContext(), header.articleInfo.getSaleId(), header.articleInfo.getShareSourceId(), "bar");
				}
			}
			break;

		case 46:
			ViewArticleActivity.launch((Activity)header.getContext(), header.articleInfo.getShareSourceId(), "", -1, null);
			break;
		}
	}
}
