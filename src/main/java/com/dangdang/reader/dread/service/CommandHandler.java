/*
 * A Handler that routes each message to the service it was built with. what 101 calls
 * onCommandResult with the message, and any other value calls onCommandFailed.
 */
package com.dangdang.reader.dread.service;

import android.os.Handler;
import android.os.Message;

/**
 * Hands the answer of a download service's info request to the service: 101 a result, anything
 * else a failure.
 */
final class CommandHandler extends Handler {
	private final BaseDownloadService service;

	CommandHandler(BaseDownloadService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 101) {
			service.onCommandResult(msg);
		} else {
			service.onCommandFailed();
		}
	}
}
