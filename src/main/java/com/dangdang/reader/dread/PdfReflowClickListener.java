/*
 * Any click asks the PDF reflow activity to run processReflow.
 */
package com.dangdang.reader.dread;

import android.view.View;

final class PdfReflowClickListener implements View.OnClickListener {
	final PdfReflowReadActivity activity;
	
    PdfReflowClickListener(PdfReflowReadActivity activity) {
    	this.activity = activity;
    }
    
    public final void onClick(View v) {
    	activity.processReflow();
    }
}
