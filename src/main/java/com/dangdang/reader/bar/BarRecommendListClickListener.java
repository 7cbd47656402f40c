/*
 * Closes the recommended bar list when its back control is tapped. Clicks from any other view fall
 * to the default case and do nothing.
 */
package com.dangdang.reader.bar;

import android.view.View;

import com.dangdang.reader.R;

final class BarRecommendListClickListener implements View.OnClickListener {
    final BarRecommendListActivity activity;

    BarRecommendListClickListener(BarRecommendListActivity listActivity) {
        activity = listActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                activity.finish();
                return;

            default:
                return;
        }
    }
}
