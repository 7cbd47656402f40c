/*
 * Handles the bar description screen's buttons. Back closes the activity, and the confirm button
 * hands off to BarSummaryActivity.confirmDesc.
 */
package com.dangdang.reader.bar;

import android.view.View;

import com.dangdang.reader.R;

final class BarSummaryClickListener implements View.OnClickListener {
    final BarSummaryActivity activity;

    BarSummaryClickListener(BarSummaryActivity summaryActivity) {
        activity = summaryActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                activity.finish();
                return;

            case R.id.bar_desc_confirm:
                BarSummaryActivity.confirmDesc(activity);
                break;
        }
    }
}
