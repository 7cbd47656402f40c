/*
 * Hides the reader menu on every click, then passes the clicked view to the menu's click listener
 * if one is set.
 */
package com.dangdang.reader.dread.view;

import android.view.View;

final class MenuClickListener implements View.OnClickListener {
	MenuClickListener(ReaderMenu menu) {
		this.menu = menu;
	}
	private final ReaderMenu menu;
	@Override
	public final void onClick(View v) {
		menu.hideMenu();
		
		if (menu.clickListener != null) {
			menu.clickListener.onClick(v);
		}
	}
}
