/*
 * Click handler for the bar square screen that routes by view id. The hot-tag and module-more
 * views both open BarRecommendListActivity with the module id and name read from tag_1 and tag_2.
 * They differ only in the "from" extra, 2 for a hot tag and 1 for more. Every other view is
 * treated as a bar entry whose tag_1 holds the bar id.
 */
package com.dangdang.reader.bar.fragment;

import android.content.Intent;
import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.BarArticleListActivity;
import com.dangdang.reader.bar.BarRecommendListActivity;

final class SquareClickListener implements View.OnClickListener {
	final SquareFragment fragment;

	SquareClickListener(SquareFragment theSquareFragment) {
		super();
		fragment = theSquareFragment;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = null;
		switch(v.getId()) {
		case R.id.hot_tag:
			intent = new Intent(fragment.getActivity(), BarRecommendListActivity.class);
			String modelId = (String)v.getTag(R.id.tag_1);
			String modelNo = (String)v.getTag(R.id.tag_2);
			intent.putExtra("barModuleId", modelId);
			intent.putExtra("barModuleName", modelNo);
			intent.putExtra("from", 2);
			break;
				
		case R.id.bar_module_more:
			intent = new Intent(fragment.getActivity(), BarRecommendListActivity.class);
			String mpduleId = (String)v.getTag(R.id.tag_1);
			String mepdueName = (String)v.getTag(R.id.tag_2);
			intent.putExtra("barModuleId", mpduleId);
			intent.putExtra("barModuleName", mepdueName);
			intent.putExtra("from", 1);
			break;

		default:
			String barId = (String)v.getTag(R.id.tag_1);
			BarArticleListActivity.launch(fragment.getActivity(), barId, null, false);
			// Returns early because this branch leaves intent null and launches through
			// BarArticleListActivity.launch instead.
			return;
		}
		fragment.startActivity(intent);
	}
}
