/*
 * Runs answerCall on the given call session on a separate thread; with a null session the thread
 * ends without doing anything.
 */
package com.easemob.chat;

final class AnswerCallThread extends Thread {
	final EMVoiceCallManager manager;
	private final CallSession callSession;
	AnswerCallThread(EMVoiceCallManager manager, CallSession callSession) {
		super();
		this.manager = manager;
		this.callSession = callSession;
	}
	@Override
	public final void run() {	    
		  if (callSession != null) {
		    callSession.answerCall();
	    }
	}
}
