/*
 * A plain holder with getters and setters and no logic. Requests fill it and send it as the
 * message object: result is set on success, expCode on failure.
 */
package com.dangdang.reader.request;

/**
 * What a request hands to its caller: the action it ran, the parsed answer and, on failure, the
 * exp code. T is the type of the parsed answer.
 */
public class RequestResult<T> {

	private String action;
	private T result;
	private ResultExpCode expCode;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}

	public ResultExpCode getExpCode() {
		return expCode;
	}

	public void setExpCode(ResultExpCode expCode) {
		this.expCode = expCode;
	}
}
