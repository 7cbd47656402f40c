/*
 * Timer task that, on each run, asks the manager's current call session to check for a timeout. It
 * skips runs with no session, and runs where the call is already accepted or disconnected.
 */
package com.easemob.chat;

import com.easemob.chat.EMCallStateChangeListener.CallState;
import java.util.TimerTask;

/**
 * call state checker
 */
final class CallStateCheckTask extends TimerTask {
	final EMVoiceCallManager manager;

	CallStateCheckTask(EMVoiceCallManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public final void run() {
		if (manager.callSession != null) {
			CallState callState = manager.callSession.getState();
			// 通话已接通或已断开时不检查
			if (callState == CallState.ACCEPTED || callState == CallState.DISCONNNECTED) {
				return;
			}
			manager.callSession.checkTimeout();
		}
	}
}
