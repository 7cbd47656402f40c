/*
 * Checked exception that only carries a message, so callers must catch or declare it.
 */
package com.dangdang.reader.execption;

/**
 * A PDF could not be opened or read.
 */
public class PdfException extends Exception {

	public PdfException(String message) {
		super(message);
	}
}
