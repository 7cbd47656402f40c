/*
 * Delivers paper-book request outcomes to the fragment: 101 means success and 102 failure, and
 * each is forwarded only when the message carries a non-null payload.
 */
package com.dangdang.reader.personal.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

final class PaperBookHandler extends Handler {

	final PaperBookFragment fragment;

	@Override
	public final void handleMessage(Message message) {
		// Runs for every message, including unknown codes and null payloads.
		fragment.hideGifLoadingByUi();
		switch (message.what) {
		case 101:
			if (message.obj != null)
				PaperBookFragment.onRequestSuccess(fragment, message);
			break;
		case 102:
			if (message.obj != null)
				PaperBookFragment.onRequestFailed(fragment, message);
			break;
		default:
			break;
		}
	}

	PaperBookHandler(PaperBookFragment paperbookfrag) {
		super();
		fragment = paperbookfrag;
	}
}
