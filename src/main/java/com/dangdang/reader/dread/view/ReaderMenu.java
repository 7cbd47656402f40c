/*
 * Inflates a layout into a focusable PopupWindow and gives every direct child of the layout's root
 * the same MenuClickListener. That listener gets this menu and can reach the package-private
 * clickListener. showMenu drops the popup below an anchor, and hideMenu dismisses it only if it is
 * showing.
 */
package com.dangdang.reader.dread.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A small menu popped over the reading page: a tap on any of its buttons closes it and goes to
 * the listener.
 */
public class ReaderMenu {

	View.OnClickListener clickListener;
	private final PopupWindow popupWindow;

	public ReaderMenu(Context context, int layoutId) {
		View contentView = View.inflate(context, layoutId, null);
		View.OnClickListener listener = new MenuClickListener(this);
		// Only direct children get the listener; nested views get none, and neither does anything
		// when the root is not a ViewGroup.
		if (contentView instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) contentView;
			for (int i = 0; i < group.getChildCount(); i++) {
				group.getChildAt(i).setOnClickListener(listener);
			}
		}
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
	}

	public void setOnClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}

	public void showMenu(View anchor) {
		popupWindow.showAsDropDown(anchor);
	}

	public void hideMenu() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
