/*
 * Handles the confirm click: with no target set the activity finishes and returns the chosen
 * images, otherwise it submits them to the target.
 */
package com.dangdang.multiimageselector;

import android.view.View;

import com.dangdang.zframework.utils.StringUtil;

final class ConfirmClickListener implements View.OnClickListener {

    final MultiImageSelectorActivity activity;

    ConfirmClickListener(MultiImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Without a result list there is nothing to hand back, so the click is ignored.
        if (activity.resultList == null || activity.resultList.size() < 0) return;
        if (StringUtil.isEmpty(activity.target)) {
            activity.finishWithResult();
        } else {
            activity.submitToTarget();
        }
    }
}
