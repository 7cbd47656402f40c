/*
 * Click handler for the clickable parts of a hot-article row; other view ids are ignored. A click
 * on the avatar or name opens the author's personal page from the ArticleListItem stored as the
 * view's tag. A click on an image passes the tagged URL array and info string to showImages, and a
 * like click goes to onPraiseClick.
 */
package com.dangdang.reader.bar.fragment;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.domain.ArticleListItem;
import com.dangdang.reader.personal.OtherPersonalActivity;

final class HotArticleClickListener implements View.OnClickListener {
	final HotArticleFragment fragment;

	HotArticleClickListener(HotArticleFragment theHotArticleFragment) {
		super();
		fragment = theHotArticleFragment;
	}

	@Override
	public final void onClick(View v) {
		switch(v.getId()) {
		case R.id.article_item_user_avatar:
		case R.id.article_item_user_name:
			ArticleListItem item = (ArticleListItem)v.getTag();
			// When the item has no user info, the empty id and empty name are passed on as they
			// are.
			String pubCustId = "";
			String userName = "";
			if(item.getUserBaseInfo() != null) {
			    pubCustId = item.getUserBaseInfo().getPubCustId();
			    userName = item.getUserBaseInfo().getNickName();
			}
			OtherPersonalActivity.launch(
				fragment.getActivity(), pubCustId, userName);
			break;
			
		case R.id.article_item_image1:
		case R.id.article_item_image2:
		case R.id.article_item_image3:
			String[] imageUrls = (String[])v.getTag(R.id.tag_1);
			String imageInfo = (String)v.getTag(R.id.tag_2);
			fragment.showImages(v, imageUrls, imageInfo);
			break;

		case R.id.article_item_like_tv:
		case R.id.article_item_like_iv:
			fragment.onPraiseClick(v);
			break;
		}
	}
}
