/*
 * Logs the logout and runs session.syncLogout on a separate thread, so the caller does not wait
 * for it.
 */
package com.easemob.chat;

import com.easemob.util.EMLog;

final class LogoutThread extends Thread {
	private static final String TAG = "Session";

	final Session session;

	LogoutThread(Session session) {
		super();
		this.session = session;
	}

	@Override
	public final void run() {

		EMLog.d(TAG, "Session logout");
		session.syncLogout();
	}
}
