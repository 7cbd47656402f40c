package com.dangdang.reader.dread.task.async;

/**
 * Base of the answer to an AsyncRequest.
 */
public abstract class AsyncResult {
}
