/*
 * Exception for unzip failures that only takes a message, a cause or both, so getErrorCode and
 * getResponseCode always return 0 unless a setter is called.
 */
package com.dangdang.execption;

public class UnZipException extends DDException {

	private static final long serialVersionUID = 1L;

	public UnZipException (String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	public UnZipException (String detailMessage) {
		super(detailMessage);
	}
	public UnZipException (Throwable throwable) {
		super(throwable);
	}

}
