/*
 * Empties the given EditText on click and, when refreshOnClear is true, also calls
 * DangLoginActivity.resetCodeSelection on the activity, so one class serves clear buttons that
 * need that reset and those that do not.
 */
package com.dangdang.reader.personal;

import android.view.View;
import android.widget.EditText;

final class ClearTextClickListener implements View.OnClickListener {
    final DangLoginActivity activity;
    final EditText editText;
    final boolean refreshOnClear;

    ClearTextClickListener(DangLoginActivity activity, EditText editText, boolean refreshOnClear) {
        this.activity = activity;
        this.editText = editText;
        this.refreshOnClear = refreshOnClear;
    }

    @Override
    public final void onClick(View v) {
        editText.setText("");
        if (refreshOnClear) {
            DangLoginActivity.resetCodeSelection(activity);
        }
    }
}
