/*
 * Opens the store e-book detail page for the training's book on click, dropping rapid repeat
 * clicks.
 */
package com.dangdang.reader.readerplan.list;

import android.view.View;

import com.dangdang.reader.readerplan.domain.Training;
import com.dangdang.reader.store.StoreEBookDetailActivity;
import com.dangdang.zframework.utils.ClickUtil;

/**
 * 单击跳电子书详情
 */
final class TrainingEBookClickListener implements View.OnClickListener {
    final RecommendActivityAdapter adapter;
    final Training training;

    TrainingEBookClickListener(RecommendActivityAdapter adapter, Training training) {
        this.adapter = adapter;
        this.training = training;
    }

    @Override
    public void onClick(View v) {
        if (ClickUtil.checkFastClick()) {
            return;
        }
        // The training's media id is passed as both of the first two ids, with an empty string as
        // the last argument.
        StoreEBookDetailActivity.launch(adapter.context, training.getMediaId(),
                training.getMediaId(), "");
    }
}
