/*
 * Contract for objects whose message handling can be locked, unlocked and notified.
 */
package com.dangdang.reader.dread.format;

public abstract interface MessageLockable {
	// 锁住
	public abstract void lockMsg();

	// 解锁
	public abstract void unLockMsg();

	// 通知
	public abstract void notifyMsg();
}
