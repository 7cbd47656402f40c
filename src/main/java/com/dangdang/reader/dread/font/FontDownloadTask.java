/*
 * Adds nothing to DictDownloadTask; having a separate type lets font and voice downloads be told
 * apart from dictionary downloads.
 */
package com.dangdang.reader.dread.font;

import com.dangdang.zframework.network.download.DownloadManagerFactory;

/**
 * Download of a font or speech-voice file; set up like a dictionary download.
 */
public class FontDownloadTask extends DictDownloadTask {

	public FontDownloadTask(DownloadManagerFactory.DownloadModule downloadModule) {
		super(downloadModule);
	}
}
