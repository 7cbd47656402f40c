/*
 * A one-method callback that takes the part chapter just loaded and an int result whose values its
 * callers define.
 */
package com.dangdang.reader.dread.core.loader.chapter;

import com.dangdang.reader.dread.format.part.PartChapter;

/**
 * Told when a chapter of a part-read book has been loaded (downloaded and counted), with its
 * result.
 */
public interface OnChapterLoadListener {

	void onLoadFinish(PartChapter chapter, int result);
}
