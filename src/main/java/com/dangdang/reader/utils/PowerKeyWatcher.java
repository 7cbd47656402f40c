/*
 * Declares only the listener type through which a press and a release of the power key are
 * reported.
 */
package com.dangdang.reader.utils;

/**
 * Tells of the power key.
 */
public class PowerKeyWatcher {

	/**
	 * Told when the power key goes down (pressed true) and up (false).
	 */
	public interface PowerKeyCallback {
		void onPowerKeyPressed(boolean pressed);
	}
}
