/*
 * Connection callback that wraps the bound binder in a Messenger and stores it in
 * UpgradeMessenger.serviceMessenger. On connect it sends message 0 with
 * UpgradeMessenger.replyMessenger as replyTo. On disconnect it clears the stored Messenger.
 */
package com.dangdang.reader.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.dangdang.zframework.log.LogM;

final class UpgradeServiceConnection implements ServiceConnection {
	
	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		LogM.l("onServiceConnected");
		UpgradeMessenger.serviceMessenger = new Messenger(service);
		try {
			Message msg = Message.obtain();
			msg.what = 0;
			// replyTo gives the remote side a Messenger for sending answers back.
			msg.replyTo = UpgradeMessenger.replyMessenger;
			UpgradeMessenger.serviceMessenger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		UpgradeMessenger.serviceMessenger = null;
	}
}
