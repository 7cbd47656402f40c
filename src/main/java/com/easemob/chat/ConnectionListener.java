/*
 * On each connect, detaches the manager's packet listener from the current connection, releases
 * call resources and restarts the call state check; disconnects are ignored.
 */
package com.easemob.chat;

import com.easemob.ConnectionStateListener;
import com.easemob.exceptions.EMServiceNotReadyException;
import com.easemob.util.EMLog;
import org.jivesoftware.smack.aj;

final class ConnectionListener implements ConnectionStateListener {
	final EMVoiceCallManager manager;

	ConnectionListener(EMVoiceCallManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onConnected() {
		try {
		    // If any step throws EMServiceNotReadyException, the remaining steps are skipped and
		    // only a warning is logged.
		    aj xmppConnection = Session.getInstance().getXmppConnection();
		    if(xmppConnection != null && manager.packetListener != null){
			xmppConnection.removePacketListener(manager.packetListener);
		    }
		    manager.releaseCallResources();
		    manager.startCallStateCheck();
		} catch (EMServiceNotReadyException e) {
			e.printStackTrace();
			EMLog.w(EMVoiceCallManager.TAG, e.getMessage());
		}

	}

	@Override
	public final void onDisconnected(int error) {
	}
}
