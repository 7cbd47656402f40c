/*
 * Keeps a clear button in step with an input field: visible while the field holds any text, hidden
 * once it is empty. Only afterTextChanged acts; the other two callbacks do nothing.
 */
package com.dangdang.reader.personal;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class ClearVisibilityWatcher implements TextWatcher {
    final DangLoginActivity activity;
    final View clear;

    ClearVisibilityWatcher(DangLoginActivity activity, View clear) {
        this.activity = activity;
        this.clear = clear;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (s.toString().length() > 0) {
            clear.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout, so surrounding
            // views do not shift when the text is cleared.
            clear.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
