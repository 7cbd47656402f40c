package com.dangdang.reader.dread.format.part;

/**
 * What the server answered about a chapter when it was downloaded (its purchase state), kept on
 * the chapter and handed to the download listeners.
 */
public class ChapterDownloadInfo {
}
