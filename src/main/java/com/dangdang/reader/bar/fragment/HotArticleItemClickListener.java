/*
 * Opens the article viewer for a tapped hot-article row, using the ArticleListItem stored under
 * tag_1 of the row view; rows without that tag are ignored. The article's mediaDigestId and title
 * go in as extras, and request code 100 returns the viewer's result to the fragment's
 * onActivityResult.
 */
package com.dangdang.reader.bar.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.ViewArticleActivity;
import com.dangdang.reader.bar.domain.ArticleListItem;

final class HotArticleItemClickListener implements AdapterView.OnItemClickListener {
	final HotArticleFragment fragment;

	HotArticleItemClickListener(HotArticleFragment theHotArticleFragment) {
		super();
		fragment = theHotArticleFragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ArticleListItem articleInfo = (ArticleListItem)view.getTag(R.id.tag_1);
		if(articleInfo != null) {
			Intent intent = new Intent(fragment.getActivity(), ViewArticleActivity.class);
			intent.putExtra("mediaDigestId", articleInfo.getMediaDigestId());
			intent.putExtra("title", articleInfo.getTitle());
			fragment.startActivityForResult(intent, 100);
		}
	}
}
