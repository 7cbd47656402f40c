/*
 * PopupWindow whose show methods catch any Throwable raised while showing and print its stack
 * trace instead of passing it to the caller.
 */
package com.dangdang.reader.view;

import android.view.View;
import android.widget.PopupWindow;

public final class SafePopupWindow extends PopupWindow {

	public SafePopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		try {
			super.showAtLocation(parent, gravity, x, y);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showAsDropDown(View anchor) {
		try {
			super.showAsDropDown(anchor);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		try {
			super.showAsDropDown(anchor, xoff, yoff);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
		try {
			super.showAsDropDown(anchor, xoff, yoff, gravity);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
