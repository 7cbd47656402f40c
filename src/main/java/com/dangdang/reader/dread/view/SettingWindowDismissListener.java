/*
 * Relays the settings popup's dismissal to the window's dismiss callback, and does nothing when
 * none is set.
 */
package com.dangdang.reader.dread.view;

import android.widget.PopupWindow;

final class SettingWindowDismissListener implements PopupWindow.OnDismissListener {
	final ComicsSettingWindow window;

	SettingWindowDismissListener(ComicsSettingWindow window){
		this.window = window;
	}

	@Override
	public void onDismiss() {
		if(this.window.dismissCallback != null){
            this.window.dismissCallback.onDismissCallBack();
        }
	}
}
