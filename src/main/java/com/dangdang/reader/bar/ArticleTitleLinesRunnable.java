/*
 * Clamps the circle description to two lines and shows the expand control when the text spans more
 * than two lines, otherwise hides the control. getLineCount reflects the text only after layout,
 * so this must run after the description is laid out.
 */
package com.dangdang.reader.bar;

import android.view.View;

final class ArticleTitleLinesRunnable implements Runnable {
    final BarArticleListActivity activity;

    ArticleTitleLinesRunnable(BarArticleListActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        if (activity.descText.getLineCount() <= 2) {
            activity.descExpandView.setVisibility(View.GONE);
        } else {
            activity.descExpandView.setVisibility(View.VISIBLE);
            activity.descText.setMaxLines(2);
        }
    }
}
