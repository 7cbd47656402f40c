/*
 * Ties the feedback input's contents to the screen. Non-empty text shows the save button and
 * clears the hint; empty text restores the hint and hides the button. After each edit the Editable
 * is kept as lastText.
 */
package com.dangdang.reader.personal;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.dangdang.reader.R;

final class FeedbackTextWatcher implements TextWatcher {
    final PersonalFeedbackActivity activity;
    FeedbackTextWatcher(PersonalFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(!"".equals(s.toString())) {
            activity.saveButton.setVisibility(View.VISIBLE);
            activity.emailInput.setHint("");
        } else {
            activity.emailInput.setHint(activity.getString(R.string.personal_feedback_hint));
            activity.saveButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // lastText holds the live Editable itself, not a string copy.
        activity.lastText = s;
    }
}
