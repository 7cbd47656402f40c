/*
 * Routes incoming Jingle packets for a call. Packets whose type matches d.a_2.d are logged; a 503
 * error code also moves the stored CallSession2 to DISCONNNECTED with ERROR_INAVAILABLE and calls
 * its a method. Content, description, security, session-info and session-terminate actions go
 * straight to the superclass processPacket. Other actions reach the session found by SID only when
 * accepts passes. setCallSession must run before a 503 arrives for that error to affect a call.
 */
package com.easemob.chat;

import com.easemob.util.EMLog;
import com.xonami.javaBells.e;
import com.xonami.javaBells.f;

import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.JingleAction;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.Reason;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.h;

import org.jivesoftware.smack.aj;
import org.jivesoftware.smack.packet.d;
import org.jivesoftware.smack.packet.g;

/**
 * Listens for Jingle IQ packets and delegates them to
 * the corresponding call session.
 * 
 * Error packets with code 503 disconnect the current call session.
 *
 */

class JingleSessionHandler extends e {

	private static final String TAG = JingleSessionHandler.class.getSimpleName();
	/**
	 * Null until setCallSession runs; the 503 branch checks it, so an error that arrives before a
	 * call is set is only logged.
	 */
	protected CallSession2 callSession = null;

	@Override
	public void processPacket(g packet) {
		h jivePacket = (h) packet;

		if (jivePacket.getType() == d.a_2.d) {
			EMLog.e(TAG, "error is received with error code = " + jivePacket.getError().getCode());

			if (jivePacket.getError().getCode() == 503 && callSession != null) {
				callSession.changeState(EMCallStateChangeListener.CallState.DISCONNNECTED,
						EMCallStateChangeListener.CallError.ERROR_INAVAILABLE);
				callSession.a((Reason) null);
			}

			return;
		}

		final JingleAction action = jivePacket.getAction();
		boolean handled = action == JingleAction.CONTENT_ADD || action == JingleAction.CONTENT_MODIFY
				|| action == JingleAction.CONTENT_ACCEPT || action == JingleAction.CONTENT_REJECT
				|| action == JingleAction.CONTENT_REMOVE || action == JingleAction.DESCRIPTION_INFO
				|| action == JingleAction.SECURITY_INFO || action == JingleAction.SESSION_INFO
				|| action == JingleAction.SESSION_TERMINATE;

		if (handled) {
			super.processPacket(packet);
			return;
		}

		/**
		 * use the jivePacket sid to retrieve the corresponding
		 * session.
		 */

		f session = c.get(jivePacket.getSID());

		// accepts returns false in this class, so the call-accept and caller-relay branches run
		// only in a subclass that overrides it; otherwise the packet is dropped here. A SID with
		// no matching session is skipped without any log.
		if (accepts(jivePacket))
			if (jivePacket.getAction() == JingleAction.CALL_ACCEPT) {
				if (session != null)
					((CallSession2) session).handleCallAccept(jivePacket);
			} else if (jivePacket.getAction() == JingleAction.CALLER_RELAY) {
				if (session != null)
					((CallSession2) session).handleCallerRelay(jivePacket);
			} else {
				super.processPacket(packet);
			}
	}

	JingleSessionHandler(aj connection) {
		super(connection);
	}

	final void setCallSession(CallSession2 callSession2) {
		this.callSession = callSession2;
	}

	protected boolean accepts(h jivePacket) {
		return false;
	}

}
