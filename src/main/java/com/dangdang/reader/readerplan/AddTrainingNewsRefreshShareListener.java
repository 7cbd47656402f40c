/*
 * Share callback that, once a share ends in any way (completed, cancelled or failed), goes on to
 * the Weibo share when the activity's third share option is selected, so the shares run one after
 * another.
 */
package com.dangdang.reader.readerplan;

import com.dangdang.ddsharesdk.ShareCallback;
import com.dangdang.ddsharesdk.domain.ShareData;

final class AddTrainingNewsRefreshShareListener implements ShareCallback {
	final AddTrainingNewsActivity	activity;

	AddTrainingNewsRefreshShareListener(AddTrainingNewsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Nothing happens at start; the chained share waits for an outcome.
	 */
	@Override
	public final void onShareStart() {

	}

	@Override
	public final void onShareComplete(Object o, ShareData shareData) {
		if (this.activity.shareSelected[2]) {
			this.activity.shareToWeibo();
		}

	}

	@Override
	public final void onShareCancel() {
		if (this.activity.shareSelected[2]) {
			this.activity.shareToWeibo();
		}

	}

	@Override
	public final void onShareError(Exception e) {
		if (this.activity.shareSelected[2]) {
			this.activity.shareToWeibo();
		}

	}
}
