/*
 * Handles call-accept and session-accept actions by building a peer session for the stored user.
 * accepts decides which actions the handler base takes. createJingleSession then passes the stored
 * call parameters, the extra data and the manager's call state listener into PeerBuilder before
 * build.
 */
package com.easemob.chat;

import com.xonami.javaBells.f;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.JingleAction;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.h;
import org.jivesoftware.smack.aj;

final class AcceptSessionFactory extends JingleSessionHandler {
	final EMVoiceCallManager manager;
	private final String userName;
	private final CallParams callParams;
	private final String extra;

	AcceptSessionFactory(EMVoiceCallManager manager, aj connection, String userName,
			CallParams callParams,String extra) {
		super(connection);
		this.manager = manager;
		this.userName = userName;
		this.callParams = callParams;
		this.extra=extra;
	}

	@Override
	protected final boolean accepts(h jingle) {
		JingleAction action = jingle.getAction();
		return action == JingleAction.CALL_ACCEPT
				|| action == JingleAction.SESSION_ACCEPT;
	}

	@Override
	public final f createJingleSession(
			String sessionId, h initIq) {
		return new PeerBuilder(
				this, sessionId, connection).buildPeer(userName)
				.setCallParams(callParams).setExtra(extra).build(manager.callStateListener);
	}
}
