/*
 * A worker thread that renders and shares the book note image off the calling thread.
 */
package com.dangdang.reader.view;

final class ShareImageThread extends Thread {
	final ShareMenuDialog	owner;

	ShareImageThread(ShareMenuDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.shareBookNoteImage();
	}
}
