/*
 * Routes gift-card request results to the fragment: code 101 shows the data and 102 reports
 * failure, each only when the message carries an object.
 */
package com.dangdang.reader.personal.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

final class PersonalGiftCardHandler extends Handler {

	final PersonalGiftCardFragment fragment;

	@Override
	public final void handleMessage(Message message) {
		// Runs for every message, so loading is hidden even for null payloads or other codes.
		fragment.hideGifLoadingByUi();
		switch (message.what) {
		case 101:
			if (message.obj != null)
				fragment.showGiftCardData(message);
			break;
		case 102:
			if (message.obj != null)
				fragment.getGiftCardListFail(message);
			break;
		default:
			break;
		}
	}

	PersonalGiftCardHandler(PersonalGiftCardFragment personalgiftcardfrag) {
		super();
		fragment = personalgiftcardfrag;
	}
}
