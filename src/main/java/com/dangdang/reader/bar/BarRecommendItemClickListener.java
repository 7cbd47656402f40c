/*
 * Opens the article list of a recommended bar when its row is tapped. The string the row holds
 * under tag_1 is passed as the first launch argument, with null and false for the rest.
 */
package com.dangdang.reader.bar;

import android.view.View;
import android.widget.AdapterView;

import com.dangdang.reader.R;

final class BarRecommendItemClickListener implements AdapterView.OnItemClickListener {
    final BarRecommendListActivity activity;

    BarRecommendItemClickListener(BarRecommendListActivity listActivity) {
        activity = listActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String tag1 = (String) view.getTag(R.id.tag_1);
        view.getTag(R.id.tag_2);
        BarArticleListActivity.launch(activity, tag1, null, false);
    }
}
