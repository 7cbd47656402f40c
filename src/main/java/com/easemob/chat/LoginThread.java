/*
 * Runs session.login with the stored user name, password, auto-login flag and listener on a
 * separate thread; run keeps nothing from the call, so callers learn the result through the
 * listener passed in.
 */
package com.easemob.chat;

import com.easemob.CallResultListener;

final class LoginThread extends Thread {
	final Session session;
	private final String userName;
	private final String password;
	private final boolean autoLogin;
	private final CallResultListener listener;

	LoginThread(Session session, String userName, String password, boolean autoLogin,
			CallResultListener listener) {
		super();
		this.session = session;
		this.userName = userName;
		this.password = password;
		this.autoLogin = autoLogin;
		this.listener = listener;
	}

	@Override
	public final void run() {
		session.login(userName, password, autoLogin, listener);
	}
}
