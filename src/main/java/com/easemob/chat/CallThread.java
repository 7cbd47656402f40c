/*
 * Runs manager.makeCall for the stored remote user and call type on a separate thread, so starting
 * a call does not block the caller.
 */
package com.easemob.chat;

import com.easemob.chat.EMVoiceCallManager.CallType;

final class CallThread extends Thread {
	final EMVoiceCallManager manager;
	private final String remoteUser;
	private final CallType callType;

	CallThread(EMVoiceCallManager manager, String remoteUser, CallType callType) {
		super();
		this.manager = manager;
		this.remoteUser = remoteUser;
		this.callType = callType;
	}

	@Override
	public final void run() {
		manager.makeCall(remoteUser, callType);
	}
}
