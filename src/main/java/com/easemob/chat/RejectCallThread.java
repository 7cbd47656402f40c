/*
 * Runs rejectCall on the given call session on a separate thread; with a null session the thread
 * ends without doing anything.
 */
package com.easemob.chat;

final class RejectCallThread extends Thread {
	final EMVoiceCallManager manager;
	private final CallSession callSession;
	RejectCallThread(EMVoiceCallManager manager, CallSession callSession) {
		super();
		this.manager = manager;
		this.callSession = callSession;
	}
	@Override
	public final void run() {	    
		  if (callSession != null) {
		    callSession.rejectCall();
	    }
	}
}
