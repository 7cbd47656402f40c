/*
 * Contract for anything that can report its total page count.
 */
package com.dangdang.reader.dread.format;

public abstract interface PageCountable {
    /**
     * 获取页数
     */
	public abstract int getPageCount();
}
