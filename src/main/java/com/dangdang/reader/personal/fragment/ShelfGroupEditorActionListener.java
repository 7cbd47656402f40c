/*
 * Saves the group name on any editor action, whatever the actionId or key event. Returning true
 * marks the action as handled, so the default IME behaviour does not run.
 */
package com.dangdang.reader.personal.fragment;

import android.view.KeyEvent;
import android.widget.TextView;

final class ShelfGroupEditorActionListener implements TextView.OnEditorActionListener {
    final ShelfGroupFragment fragment;

    ShelfGroupEditorActionListener(ShelfGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        fragment.saveGroupName();
        return true;
    }
}
