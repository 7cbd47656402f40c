/*
 * Only 0 is success; isSuccess treats every other engine code as failure.
 */
package com.dangdang.reader.dread.config;

/**
 * Status codes of a book's parsing (composing) as the engine reports them.
 */
public class ParserStatus {

	public static final int SUCCESS = 0;

	public static boolean isSuccess(int status) {
		return status == SUCCESS;
	}
}
