package com.dangdang.reader.dread.view;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * 回车键触发搜索按钮
 */
final class SearchEditorActionListener implements TextView.OnEditorActionListener
{
    final TextSearchView owner;

    SearchEditorActionListener(TextSearchView textSearchView)
    {
        owner = textSearchView;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        boolean flag = false;
        // A null event, as sent for IME action buttons, is ignored and returns false so the default
        // handling still runs.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
        {
            owner.searchButton.performClick();
            flag = true;
        }
        return flag;
    }
}
