/*
 * Keeps the title field of CreateStrategyActivity under 41 characters. It stores the last accepted
 * text in the activity's shared inputText field and writes that text back when an edit makes the
 * title too long. Each accepted or emptied title also triggers the activity's button-state
 * refresh.
 */
package com.dangdang.reader.strategy;

import android.text.Editable;
import android.text.TextWatcher;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.StringUtil;

final class CreateStrategyTitleWatcher implements TextWatcher
{
    final CreateStrategyActivity activity;

    CreateStrategyTitleWatcher(CreateStrategyActivity createstrategyactivity)
    {
        activity = createstrategyactivity;
    }

    public final void afterTextChanged(Editable editable)
    {
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    /**
     * Titles of 41 or more characters are rejected: the last accepted text (inputText) is restored
     * with the caret at its end. Empty text clears inputText and refreshes the button state.
     */
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        if (charsequence == null || charsequence.length() == 0)
        {
            activity.inputText = "";
            activity.updateButtonState();
            return;
        }
        if (charsequence.length() >= 41)
        {
            // setText fires onTextChanged again with the restored text, which is under 41
            // characters. That nested call stores the text back into inputText and refreshes the
            // buttons. For example, pasting to reach 45 characters on a 10-character title brings
            // the 10 back.
            activity.titleEdit.setText(activity.inputText);
            if (!StringUtil.isEmpty(activity.inputText))
            {
                // Puts the caret after the restored text. This is skipped when inputText is empty,
                // because there is nothing to move past.
                activity.titleEdit.setSelection(activity.inputText.length());
            }
            activity.showToast(com.dangdang.reader.R.string.strategy_title_max);
            return;
        } else
        {
            activity.inputText = charsequence.toString();
            activity.updateButtonState();
            return;
        }
    }
}
