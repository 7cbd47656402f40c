/*
 * Handles a tap on one menu entry: it swaps the entry's icon to the item's pressed image, then
 * asks the MenuView to run its closing animation for that entry's index.
 */
package com.dangdang.reader.view;

import android.view.View;
import android.widget.ImageView;

final class MenuItemClickListener implements View.OnClickListener {
    final MenuView menuView;
    final ImageView icon;
    final MenuItem2 item;
    final int index;
    MenuItemClickListener(MenuView menuView, ImageView icon, MenuItem2 item, int index) {
        this.menuView = menuView;
        this.icon = icon;
        this.item = item;
        this.index = index;
    }

    public final void onClick(View v) {
        icon.setImageResource(item.pressedIconRes);
        menuView.animateClose(index);
    }
}
