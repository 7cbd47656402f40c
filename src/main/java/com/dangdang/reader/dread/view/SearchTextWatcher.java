/*
 * Toggles the clear button to match the input's contents. When an edit leaves the text empty, it
 * also performs a click on the input and tells the owner the text was cleared. The other two
 * TextWatcher hooks do nothing.
 */
package com.dangdang.reader.dread.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * 输入框为空时隐藏清除按钮
 */
final class SearchTextWatcher implements TextWatcher
{
    final TextSearchView owner;

    SearchTextWatcher(TextSearchView owner)
    {
        this.owner = owner;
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
        // Only afterTextChanged acts, so this check sees the final text of each edit.
        if (TextUtils.isEmpty(s.toString()))
        {
            owner.clearButton.setVisibility(View.GONE);
            owner.searchEdit.performClick();
            owner.onSearchTextCleared();
        }
        else
        {
            owner.clearButton.setVisibility(View.VISIBLE);
        }
    }
}
