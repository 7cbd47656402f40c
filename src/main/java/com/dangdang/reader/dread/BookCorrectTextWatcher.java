/*
 * Keeps the correction form's remaining-character counter in step with the content editor. After
 * every edit it recomputes how many of the 1000 allowed characters are left and hands that number
 * to the activity.
 */
package com.dangdang.reader.dread;

import android.text.Editable;
import android.text.TextWatcher;

final class BookCorrectTextWatcher implements TextWatcher
{

    final BookCorrectActivity activity;
    
    BookCorrectTextWatcher(BookCorrectActivity act)
    {
        this.activity = act;
    }
    
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public final void afterTextChanged(Editable s)
    {
        // Input is limited to 1000 characters
        int count = 1000 - this.activity.contentEdit.getText().toString().length();
        // A 1003-character text gives 1000 - 1003 = -3, which is passed on as it is.
        this.activity.updateRemainingCount(count);
    }
    
}
