/*
 * A generic pair of callbacks for requests whose answer is parsed into T, with one method for each
 * outcome.
 */
package com.dangdang.reader.request;

import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * Callback of a request that parses its answer into T; on failure it gets the "status" part of the
 * answer, or null when there was none.
 */
public interface IRequestListener<T> {

	void onRequestSuccess(OnCommandListener.NetResult netResult, T result);

	/**
	 * serverStatus may be null, as the interface comment says.
	 */
	void onRequestFailed(OnCommandListener.NetResult netResult, ServerStatus serverStatus);

	/**
	 * The "status" object of an answer.
	 */
	class ServerStatus implements java.io.Serializable {
		public int code;
		public String message;
	}
}
