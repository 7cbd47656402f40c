/*
 * Closes the avatar menu when the full-screen background popup gets a touch-down, and clears the
 * menu's shown flag.
 */
package com.dangdang.reader.personal.custom;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

final class MenuTouchListener implements OnTouchListener {
    final AvatarPopupMenu menu;

    MenuTouchListener(AvatarPopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (menu.menuPopup.isShowing()) {
                menu.dismissPopups();
                menu.showMenu = false;
            }
            // Every down event is consumed, even when the menu is not showing; other actions
            // return false and pass through.
            return true;
        }
        return false;
    }
}
