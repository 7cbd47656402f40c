/*
 * Plain holder for a note, an index and a text string.
 */
package com.dangdang.reader.dread.data;

public final class NoteInfo {
	public int index;
	public BookNote note;
	public String text;
}
