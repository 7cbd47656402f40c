/*
 * Opens the article list of a tapped search result. The row's R.id.tag_1 tag holds the bar media
 * id for BarArticleListActivity.launch, which gets the same null and false arguments used after a
 * bar is created.
 */
package com.dangdang.reader.bar;

import android.view.View;
import android.widget.AdapterView;

import com.dangdang.reader.R;

final class SearchBarItemClickListener implements AdapterView.OnItemClickListener {
	final SearchAndCreateBarActivity activity;
	
	SearchBarItemClickListener(SearchAndCreateBarActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String barMediaId = (String) view.getTag(R.id.tag_1);
		view.getTag(R.id.tag_2);
		BarArticleListActivity.launch(activity, barMediaId, null, false);
	}
}
