/*
 * Plain holder pairing a chapter index and name with a BookMark.
 */
package com.dangdang.reader.dread.data;

public final class ChapterInfo2
{
	public int index;
	public String name;
	
	public BookMark chapter;
}
