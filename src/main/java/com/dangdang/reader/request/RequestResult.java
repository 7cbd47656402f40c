package com.dangdang.reader.request;

/**
 * What a request hands to its caller: the action it ran, the parsed answer and, on failure, the
 * exp code.
 */
public class RequestResult {

	private String action;
	private Object result;
	private ResultExpCode expCode;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	public ResultExpCode getExpCode() {
		return expCode;
	}

	public void setExpCode(ResultExpCode expCode) {
		this.expCode = expCode;
	}
}
