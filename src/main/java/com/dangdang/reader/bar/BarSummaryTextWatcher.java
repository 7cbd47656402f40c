/*
 * Enforces the description length limit while the user types. The last accepted text is kept in
 * the activity's originalDesc, so an edit that reaches the limit can be undone.
 */
package com.dangdang.reader.bar;

import android.text.Editable;
import android.text.TextWatcher;

import com.dangdang.reader.R;

final class BarSummaryTextWatcher implements TextWatcher {
    final BarSummaryActivity activity;

    BarSummaryTextWatcher(BarSummaryActivity summaryActivity) {
        activity = summaryActivity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // An edit that brings the text to exactly 101 characters shows the limit toast, restores
        // the previous text and puts the cursor at its end. setText runs this watcher again, which
        // then records the restored text. originalDesc must not be null here.
        if (editable.length() == 101) {
            activity.showToast(R.string.desc_max);
            activity.descEditText.setText(activity.originalDesc);
            activity.descEditText.setSelection(activity.originalDesc.length());
            return;
        } else {
            activity.originalDesc = editable.toString();
            return;
        }
    }
}
