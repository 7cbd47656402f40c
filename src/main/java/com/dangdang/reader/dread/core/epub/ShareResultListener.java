/*
 * Forwards share results to a DictionaryPopup: on completion it passes the note flag and the note
 * from the share data given at construction, and on cancel it calls the cancel handler.
 */
package com.dangdang.reader.dread.core.epub;

import com.dangdang.ddsharesdk.ShareCallback;
import com.dangdang.ddsharesdk.domain.ShareData;
import com.dangdang.reader.domain.DDShareData;

final class ShareResultListener implements ShareCallback {
	ShareResultListener(DictionaryPopup controller, boolean withNote, DDShareData shareData) {
		this.controller = controller;
		this.withNote = withNote;
		this.shareData = shareData;
	}

	final boolean withNote;
	final DDShareData shareData;
	final DictionaryPopup controller;

	@Override
	public void onShareStart() {
	}

	@Override
	public void onShareComplete(Object platform, ShareData shareData) {
	    // In PDF mode, completion is only logged.
	    if(controller.isPdf) {
	        controller.printLog(" share callback pdf=true ");
	        return;
	    }
	    
		// Reads the note from the stored field, not from the ShareData parameter of the same name.
		controller.handleShareComplete(withNote, this.shareData.getNote());
	}

	@Override
	public void onShareCancel() {
		controller.handleShareCancel();
	}

	@Override
	public void onShareError(Exception e) {
	}
}
