/*
 * Share callback for the bar-creation success screen. Only a completed share does anything. Start,
 * cancel and error are ignored.
 */
package com.dangdang.reader.bar;

import com.dangdang.ddsharesdk.ShareCallback;
import com.dangdang.ddsharesdk.domain.ShareData;

final class BarShareCallback implements ShareCallback {
	
	final CreateBarSuccessActivity activity;

	BarShareCallback(CreateBarSuccessActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onShareStart() {

	}

	@Override
	public final void onShareComplete(Object object, ShareData shareData) {
		// Sends the activity's own shareData field through addExperienceHandle, not the shareData
		// argument given to this callback.
		activity.addExperienceHandle.sendRequest(activity.shareData);
	}

	@Override
	public final void onShareCancel() {

	}

	@Override
	public final void onShareError(Exception throwable) {

	}

}
