/*
 * Hides the feedback screen's save button when the email field loses focus, and shows it again on
 * focus only if the field holds text.
 */
package com.dangdang.reader.personal;

import android.view.View;

import com.dangdang.zframework.utils.StringUtil;

final class FeedbackFocusListener implements View.OnFocusChangeListener {
    final PersonalFeedbackActivity activity;
    FeedbackFocusListener(PersonalFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            activity.saveButton.setVisibility(View.GONE);
        } else if(hasFocus &&! StringUtil.isEmpty(activity.emailInput.getText().toString())) {
            activity.saveButton.setVisibility(View.VISIBLE);
        }
    }
}
