/*
 * Applies the results of reading-history work on the handler's thread, keyed by message code: 1 is
 * the portrait, 2 the history result, 3 a load failure, and 4 stops the animation.
 */
package com.dangdang.reader.personal.fragment;

import android.os.Handler;
import android.os.Message;

final class PersonalHistoryHandler extends Handler {

	final PersonalHistoryFragment fragment;

	@Override
	public final void handleMessage(Message message) {
		try {
			switch (message.what) {
			case 1: {
				PersonalHistoryFragment.PortraitLoadResult portraitloadresult = (PersonalHistoryFragment.PortraitLoadResult) message.obj;
				// The portrait is shown only while the account token is still valid, so a portrait
				// loaded before the session lapsed is not displayed.
				if (fragment.accountManager.checkTokenValid())
					PersonalHistoryFragment.showPortrait(fragment,
							portraitloadresult);
				break;
			}
			case 2:
				PersonalHistoryFragment.handleResult(fragment, message);
				break;
			case 3:
				PersonalHistoryFragment.showLoadFailed(fragment);
				break;
			case 4:
				if (fragment.animationView != null)
					fragment.animationView.clearAnimation();
				break;
			default:
				break;
			}
		} catch (Exception exception) {
		}
	}

	PersonalHistoryHandler(PersonalHistoryFragment personalhistoryfrag) {
		super();
		fragment = personalhistoryfrag;
	}
}
