/*
 * Forwards a read click for one training to the hosting PlanDetailActivity, dropping rapid repeat
 * clicks. With any other context type the click does nothing.
 */
package com.dangdang.reader.readerplan.list;

import android.view.View;

import com.dangdang.reader.readerplan.PlanDetailActivity;
import com.dangdang.reader.readerplan.domain.Training;
import com.dangdang.zframework.utils.ClickUtil;

final class PlanReadClickListener implements View.OnClickListener {
    final RecommendActivityAdapter adapter;
    final Training training;
    PlanReadClickListener(RecommendActivityAdapter adapter, Training training) {
        this.adapter = adapter;
        this.training = training;
    }
    @Override
    public void onClick(View v) {
        if (ClickUtil.checkFastClick()) {
            return;
        }

        if (adapter.context instanceof PlanDetailActivity) {
            ((PlanDetailActivity)adapter.context).onReadClick(training);
        }
    }
}
