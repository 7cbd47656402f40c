/*
 * Exception for bad file formats that reuses every DDException constructor unchanged, so its
 * codes, message format and defaults match the base class.
 */
package com.dangdang.execption;

public class FileFormatException extends DDException {

	private static final long serialVersionUID = 1L;

	public FileFormatException () {
	}
	/**
	 * The arguments are forwarded in the same order, response code first.
	 */
	public FileFormatException (int responseCode, int errorCode){
		super(responseCode, errorCode);
	}
	public FileFormatException (int errorCode){
		super(errorCode);
	}
	public FileFormatException (String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	public FileFormatException (String detailMessage) {
		super(detailMessage);
	}
	public FileFormatException (Throwable throwable) {
		super(throwable);
	}

}
