/*
 * Runs a subclass's execute only when isEnable allows it, and returns whether it ran.
 */
package com.dangdang.reader.dread.function;

public abstract class ActionBase {
	public boolean isEnable() {
		return true;
	}
	
	protected abstract void execute(Object... params);
	
	public final boolean doFunction(Object... params) {
		boolean isEnabled = isEnable();
		if (isEnabled) {
			execute(params);
		}
		return isEnabled;
	}
}
