/*
 * Lets a component report whether it can currently be used.
 */
package com.dangdang.reader.dread.format;

public abstract interface AvailabilityProvider {
	/**
	 * 获取可用状态
	 *
	 * @return true:可用，false:不可用
	 */
	public abstract boolean isAvailable();
}
