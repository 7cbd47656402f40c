/*
 * Share callback whose methods are all empty, so the start, completion, cancellation and errors of
 * a share are all ignored and no follow-up share is started.
 */
package com.dangdang.reader.readerplan;

import com.dangdang.ddsharesdk.ShareCallback;
import com.dangdang.ddsharesdk.domain.ShareData;

final class AddTrainingNewsShareListener2 implements ShareCallback {
	final AddTrainingNewsActivity	activity;

	AddTrainingNewsShareListener2(AddTrainingNewsActivity activity) {
		this.activity = activity;
	}

	public final void onShareCancel() {

	}

	@Override
	public final void onShareComplete(Object result, ShareData shareData) {

	}

	@Override
	public final void onShareError(Exception e) {

	}

	@Override
	public final void onShareStart() {

	}
}
