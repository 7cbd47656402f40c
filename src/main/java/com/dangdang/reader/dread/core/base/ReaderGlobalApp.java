package com.dangdang.reader.dread.core.base;

/**
 * The reader as the screens around it see it: named functions (go to a chapter, add a mark ...)
 * that they can run.
 */
public interface ReaderGlobalApp {

	/** Runs the function registered under the key; false when there is none or it is disabled. */
	boolean doFunction(String key, Object... params);
}
