/*
 * A serializable value object for the status of a server answer. Its public string fields start
 * out empty rather than null. getErrorCode and getResultErrorCode return the same field.
 */
package com.dangdang.reader.request;

import java.io.Serializable;

/**
 * The status part of a server answer: statusCode is the code the server gave ("0" is success),
 * errorCode and errorMessage are set on failure ("9998" for a transport failure).
 */
public class ResultExpCode implements Serializable {

	public String statusCode = "";
	public String errorCode = "";
	public String errorMessage = "";
	/**
	 * This stays 0 until setResponseCode is called, and toString leaves it out.
	 */
	private int responseCode = 0;

	public ResultExpCode() {
	}

	/**
	 * True when the server answered with status code 0.
	 */
	public boolean getResultStatus() {
		// The constant comes first in the comparison, so a null statusCode gives false instead of
		// throwing.
		return "0".equals(statusCode);
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getResultErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	@Override
	public String toString() {
		return "statusCode=" + statusCode + ", errorCode=" + errorCode + ", errorMessage=" + errorMessage;
	}
}
