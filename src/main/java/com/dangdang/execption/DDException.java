/*
 * Checked exception base for the package: it carries an integer error code and an optional
 * response code, and it can wrap a message or a cause instead. The code-based constructors build
 * the message from those codes; the other constructors leave both codes at zero unless a setter
 * changes them.
 */
package com.dangdang.execption;

public class DDException extends Exception {

	private static final long serialVersionUID = 1L;
	private int errorCode;
	private int responseCode;
	/**
	 * The message embeds the code, so new DDException(404) reads "  [errorCode  =  404]", while
	 * responseCode stays 0.
	 */
	public DDException(int errorCode){
		super("  [errorCode  =  "+errorCode+"]");
		this.errorCode = errorCode;
	}
	/**
	 * The response code comes first here, but the message prints the error code first.
	 */
	public DDException(int responseCode, int errorCode){
		super("  [errorCode  =  "+errorCode+" "+", responseCode= "+responseCode+"]" );
		this.responseCode = responseCode;
		this.errorCode = errorCode;
	}
	/**
	 * Leaves both the message and the cause null and both codes 0.
	 */
	public DDException () {
	}
	public DDException (String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	public DDException (String detailMessage) {
		super(detailMessage);
	}
	public DDException (Throwable throwable) {
		super(throwable);
	}
	public int getErrorCode() {
		return errorCode;
	}
	public int getResponseCode() {
		return responseCode;
	}
	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

}
