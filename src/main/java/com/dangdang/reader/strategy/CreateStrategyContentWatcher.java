/*
 * Watches the body text field of CreateStrategyActivity. After every edit it shows a toast once
 * the text reaches 2001 characters, then asks the activity to refresh its button state.
 */
package com.dangdang.reader.strategy;

import android.text.Editable;
import android.text.TextWatcher;

import com.dangdang.reader.R;

final class CreateStrategyContentWatcher implements TextWatcher
{
    final CreateStrategyActivity activity;

    CreateStrategyContentWatcher(CreateStrategyActivity createstrategyactivity)
    {
        activity = createstrategyactivity;
    }

    public final void afterTextChanged(Editable editable)
    {
        // The toast appears for any length of 2001 or more, on every further edit, and the text is
        // never cut. updateButtonState runs whatever the length.
        if (editable != null && editable.length() >= 2001)
        {
            activity.showToast(com.dangdang.reader.R.string.strategy_book_content_max);
        }
        activity.updateButtonState();
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }
}
