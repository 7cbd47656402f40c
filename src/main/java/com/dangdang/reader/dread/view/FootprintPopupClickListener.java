/*
 * Wraps the caller's listener: it closes the popup, tags the clicked view with the current
 * footprint so the caller can read it through getTag, then forwards the click.
 */
package com.dangdang.reader.dread.view;

import android.view.View;

final class FootprintPopupClickListener implements View.OnClickListener {
	final FootprintPopup popup;
	final View.OnClickListener listener;
	
	FootprintPopupClickListener(FootprintPopup footprintPopup, View.OnClickListener l) {
		this.popup = footprintPopup;
		this.listener = l;
	}
	
	@Override
	public final void onClick(View v) {
		popup.popupWindow.dismiss();
		v.setTag(popup.footprintData);
		listener.onClick(v);
	}
}
