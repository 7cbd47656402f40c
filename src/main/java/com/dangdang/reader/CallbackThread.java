/*
 * Thread that runs SessionManager.notifyCallback for the stored manager off the calling thread; a
 * tag string is kept alongside it.
 */
package com.dangdang.reader;

final class CallbackThread extends Thread {
	final SessionManager listener;
	final String tag;

	CallbackThread(SessionManager sessionManager, String s) {
		listener = sessionManager;
		tag = s;
	}

	public final void run() {
		SessionManager.notifyCallback(listener);
	}
}
