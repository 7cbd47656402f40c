/*
 * Exits the PDF reader in a fixed order: it releases the activity's resources, finishes the
 * activity, then records in ReadConfig that reading ended normally.
 */
package com.dangdang.reader.dread;

import com.dangdang.reader.dread.config.ReadConfig;

final class PdfExitRunnable implements Runnable {
	final PdfReadActivity activity;
	
    PdfExitRunnable(PdfReadActivity activity) {
    	this.activity = activity;
    }
    
	public final void run() {
		activity.releaseResources();
        activity.finish();
        ReadConfig.getConfig().setIsReadNormalExit(true);
	}
}
