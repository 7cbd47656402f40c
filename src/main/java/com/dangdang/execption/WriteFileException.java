/*
 * Exception for failed file writes that mirrors each DDException constructor, so the codes and
 * message text are built exactly as in the base class.
 */
package com.dangdang.execption;

public class WriteFileException extends DDException {

	private static final long serialVersionUID = 1L;

	public WriteFileException () {
	}
	public WriteFileException (int responseCode, int errorCode){
		super(responseCode, errorCode);
	}
	public WriteFileException (int errorCode){
		super(errorCode);
	}
	public WriteFileException (String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	public WriteFileException (String detailMessage) {
		super(detailMessage);
	}
	public WriteFileException (Throwable throwable) {
		super(throwable);
	}

}
