/*
 * Closes the attached MenuView at once whenever the view it listens to is clicked.
 */
package com.dangdang.reader.view;

import android.view.View;

final class MenuCloseClickListener implements View.OnClickListener {
    final MenuView menuView;
    MenuCloseClickListener(MenuView menuView) {
        this.menuView = menuView;
    }

    public final void onClick(View v) {
        menuView.close();
    }
}
