package com.dangdang.reader.dread.task.async;

/**
 * Base of a request answered asynchronously (draw a page, go to a page). The request object
 * itself is the key its callback is registered under.
 */
public abstract class AsyncRequest {
}
