/*
 * Opens the article list of one bar on tap, using the BarView's context and the id of the
 * CommBarInfo captured at construction, turned into a string.
 */
package com.dangdang.reader.find.view;

import android.view.View;

import com.dangdang.reader.bar.BarArticleListActivity;
import com.dangdang.reader.find.domain.CommBarInfo;

final class BarArticleClickListener implements View.OnClickListener {
    final BarView barView;
    final CommBarInfo barInfo;

    BarArticleClickListener(BarView barView, CommBarInfo barInfo) {
        this.barView = barView;
        this.barInfo = barInfo;
    }

    @Override
    public final void onClick(View v) {
        BarArticleListActivity.launch(barView.getContext(), barInfo.getBarId() + "", null, false);
    }
}
