/*
 * Sends Session.heartbeatPacket when the connection is up, records the beat with HeartbeatMonitor
 * and schedules the next run, so each run chains to the next. With no connection it only logs.
 * When there is also no data connection it returns early, and no further heartbeat is scheduled.
 */
package com.easemob.chat;

import com.easemob.monitor.HeartbeatMonitor;
import com.easemob.util.EMLog;
import com.easemob.util.NetUtils;

/**
 * heart beat task
 */
final class HeartbeatTask implements Runnable {
	private static final String TAG = "Session";

	final Session session;

	HeartbeatTask(Session session) {
		this.session = session;
	}

	@Override
	public final void run() {
		EMLog.d(TAG, "has network connection:" + NetUtils.hasNetwork(session.context)
				+ " has data conn:" + NetUtils.hasDataConnection(session.context)
				+ "isConnected to easemob server:"
				+ ConnectionManager.getInstance().isConnected());
		if (session.xmppConnection == null || !session.xmppConnection.isConnected()
				|| session.xmppConnection.getConnection() == null) {
			EMLog.d(TAG, "....no connection to server");
			// 看网络是否可用
			try {
				if (NetUtils
						.hasDataConnection(session.context)) {
					EMLog.d(TAG, "... try to reconnect");
				} else {
					// 网络不可用，不安排下一次心跳
					return;
				}
			} catch (Exception e) {
				// If the data-connection check throws, the task goes on and still records and
				// schedules the next heartbeat.
				e.printStackTrace();
			}
		} else {
			try {
				EMLog.d(TAG, "send heartbeat");
				session.xmppConnection.getConnection().sendPacket(Session.heartbeatPacket);
			} catch (Exception e) {
				// Send failures are only logged; the heartbeat is still recorded and the next one
				// scheduled.
				EMLog.e(TAG, e.toString());
			}
		}
		HeartbeatMonitor.onHeartbeat();

		// schedule the next task
		session.scheduleNextHeartBeat();
	}
}
