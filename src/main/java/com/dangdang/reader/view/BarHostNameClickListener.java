/*
 * Click handler that dismisses the host-name view's title popup when one exists, whichever view
 * was clicked.
 */
package com.dangdang.reader.view;

import android.view.View;

final class BarHostNameClickListener implements View.OnClickListener {
	
	final BarHostNameView hostNameView;
	
	BarHostNameClickListener(BarHostNameView view) {
		hostNameView = view;
	}

	@Override
	public final void onClick(View v) {
		if(hostNameView.titlePopup != null) {
			hostNameView.titlePopup.dismiss();
		}
	}
}
