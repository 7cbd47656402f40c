/*
 * Handles session-initiate and caller-relay actions; createJingleSession builds a new CallSession
 * tied to the manager's call state listener.
 */
package com.easemob.chat;

import com.xonami.javaBells.f;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.JingleAction;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.h;
import org.jivesoftware.smack.aj;

final class InitiateSessionFactory extends JingleSessionHandler {
	final EMVoiceCallManager manager;

	InitiateSessionFactory(EMVoiceCallManager manager, aj connection) {
		super(connection);
		this.manager = manager;
	}

	@Override
	protected final boolean accepts(h jingle) {
		JingleAction action = jingle.getAction();
		return action == JingleAction.SESSION_INITIATE
				|| action == JingleAction.CALLER_RELAY;
	}

	@Override
	public final f createJingleSession(String sessionId, h initIq) {
		// build's result is cast back to CallSession, so it must return that type or a
		// ClassCastException is thrown.
		return (CallSession) new CallSession(this, sessionId, connection)
				.build(manager.callStateListener);
	}
}
