/*
 * Suppresses the text selection action mode for TextSearchView's input field; the stored owner is
 * not read by any callback.
 */
package com.dangdang.reader.dread.view;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * 禁止输入框弹出文本操作菜单
 */
final class SearchActionModeCallback implements ActionMode.Callback
{
    final TextSearchView owner;

    SearchActionModeCallback(TextSearchView owner)
    {
        this.owner = owner;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu)
    {
        return false;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode)
    {
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu)
    {
        // Returning false here aborts the action mode, so in normal use the prepare and item-click
        // callbacks are not reached.
        return false;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item)
    {
        return false;
    }
}
