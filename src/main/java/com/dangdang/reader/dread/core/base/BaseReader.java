/*
 * Base of the readers: requestAbort takes a callback whose alreadyAbort is called once the abort
 * is complete, and destroy releases the reader.
 */
package com.dangdang.reader.dread.core.base;

/**
 * Something that reads a book and can be asked to stop composing it.
 */
public abstract class BaseReader {

	/** Told when a requested abort of composing has completed. */
	public interface AbortCallback {
		void alreadyAbort();
	}

	public abstract void requestAbort(AbortCallback abortCallback);

	public abstract void destroy();
}
