package com.dangdang.reader.readerplan;

import com.dangdang.ddsharesdk.ShareCallback;
import com.dangdang.ddsharesdk.domain.ShareData;

/**
 * Share callback that reacts to no event; every outcome leaves the activity unchanged.
 */
final class AddTrainingNewsShareListener2 implements ShareCallback {
	final AddTrainingNewsActivity	activity;

	AddTrainingNewsShareListener2(AddTrainingNewsActivity paramShareReaderDynamicActivity) {
		this.activity = paramShareReaderDynamicActivity;
	}

	public final void onShareCancel() {

	}

	@Override
	public final void onShareComplete(Object paramT, ShareData paramShareData) {

	}

	@Override
	public final void onShareError(Exception paramException) {

	}

	@Override
	public final void onShareStart() {

	}
}
