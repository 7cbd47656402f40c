/*
 * When the step-through popup is dismissed, tells the attached operation to hide without
 * auto-clear; with no operation attached it does nothing.
 */
package com.dangdang.reader.dread.view;

import android.widget.PopupWindow;

final class SearchWindowDismissListener implements PopupWindow.OnDismissListener
{
    final TextSearchWindow owner;

    SearchWindowDismissListener(TextSearchWindow owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onDismiss()
    {
        if (owner.operation != null)
            owner.operation.hide(false);
    }
}
