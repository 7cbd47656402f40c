/*
 * Keeps a copy of the last message delivered on the main looper, made with Message.obtain because
 * the looper recycles the original once handleMessage returns.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** A handler on the main looper that keeps a copy of the last message sent to it. */
final class LastMessageHandler extends Handler {
	Message last;

	LastMessageHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		last = Message.obtain(msg);
	}
}
