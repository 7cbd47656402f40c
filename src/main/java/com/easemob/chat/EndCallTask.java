/*
 * Ends the current call. It first blocks until any live manager.callThread finishes. Then it
 * either ends the manager's call session or, with no session, reports DISCONNNECTED with
 * ERROR_NONE straight to the call state listener.
 */
package com.easemob.chat;

import com.easemob.chat.EMCallStateChangeListener.CallError;
import com.easemob.chat.EMCallStateChangeListener.CallState;
import com.easemob.util.EMLog;

final class EndCallTask implements Runnable {
	final EMVoiceCallManager manager;

	EndCallTask(EMVoiceCallManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		// 是否还忙着呢？
		if (manager.callThread != null && manager.callThread.isAlive()) {
			EMLog.d(EMVoiceCallManager.TAG,
					"endcall and wait for call thread end");
			long startTime = System.currentTimeMillis();

			try {
				// join has no timeout, so this runnable waits as long as the call thread runs; the
				// elapsed time is logged.
				manager.callThread.join();// 等待call thread退出
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			long endTime = System.currentTimeMillis();
			EMLog.d(EMVoiceCallManager.TAG,
					"wait for call thread cost time : "
							+ (endTime - startTime));
		}

		if (manager.callSession == null) {
			EMLog.w(EMVoiceCallManager.TAG, "no active call!");
			manager.callStateListener.onCallStateChanged(
					CallState.DISCONNNECTED,
					CallError.ERROR_NONE);
		} else {
			if (manager.callSession != null) {
				EMLog.d(EMVoiceCallManager.TAG,
						"end an active call with call direction = "
								+ manager.callSession.callDirection);
				if (manager.callSession != null) {
					manager.callSession.endCall();
				}
			}
		}
	}
}
