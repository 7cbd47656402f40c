/*
 * Any click restarts reading by calling startReadingAfterAuth on the reflow activity.
 */
package com.dangdang.reader.dread;

import android.view.View;

final class PdfReflowRefreshClickListener implements View.OnClickListener {
	final PdfReflowReadActivity activity;
	
    PdfReflowRefreshClickListener(PdfReflowReadActivity activity) {
    	this.activity = activity;
    }
    
    public final void onClick(View v) {
    	activity.startReadingAfterAuth();
    }
}
