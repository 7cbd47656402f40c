/*
 * Base class for chapter stores that download each chapter as one zip file. downloadChapter
 * registers a ChapterDownload under its URL and starts it; the manager writes to the temporary
 * file named by the subclass, and ZipDownloadListener uses the URL to find the download again. On
 * finish, the temporary file must open as a zip and the subclass's reNameZip must succeed for the
 * result to be CODE_DOWNLOADED, otherwise -1. A failure passes on the server's status code, with
 * price and balances for a 10004 refusal.
 */
package com.dangdang.reader.dread.format.part;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.dread.format.part.a.DownloadListenerAdapter;
import com.dangdang.reader.dread.format.part.a.PartDownloadManagerFactory;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.download.DownloadManagerFactory;
import com.dangdang.zframework.network.download.IDownload;
import com.dangdang.zframework.network.download.IDownloadManager;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;
import java.util.zip.ZipFile;

/**
 * Chapters of a part-read book that come as one zip file each: the zip is downloaded to its
 * temporary name and renamed once complete; the listener is told the result (10010 when the
 * chapter is there).
 */
public abstract class ZipPart implements ChapterContainer {

	/** Result code of a chapter that was downloaded. */
	public static final int CODE_DOWNLOADED = 10010;

	/**
	 * One module shared by every instance: the download manager is created for it and each
	 * ChapterDownload reports it.
	 */
	private static final DownloadManagerFactory.DownloadModule MODULE = new DownloadManagerFactory.DownloadModule("partChapter");

	private final String bookId;
	private final IDownloadManager downloadManager;
	/**
	 * Keyed by URL because the manager's callbacks carry only info.url. Since the URL depends only
	 * on the book and chapter ids, downloading the same chapter again replaces its entry.
	 */
	private final Map<String, ChapterDownload> downloads = new Hashtable<String, ChapterDownload>();

	public ZipPart(String bookId) {
		this.bookId = bookId;
		downloadManager = PartDownloadManagerFactory.getFactory().create(MODULE);
		// Registered under the runtime subclass, so each concrete store has its own listener
		// entry.
		downloadManager.registerDownloadListener(getClass(), new ZipDownloadListener());
	}

	/** Whether the file is there (and, with notEmpty, holds something). */
	protected boolean checkChapterExist(String path, boolean notEmpty) {
		File file = new File(path);
		// With notEmpty false, a zero-length file still counts as present.
		return file.exists() && file.isFile() && (!notEmpty || file.length() > 0);
	}

	/** Whether the file opens as a zip. */
	protected boolean isZip(String path) {
		ZipFile zip = null;
		try {
			// Opening fails with an IOException when the file is not a readable zip, for example a
			// truncated download, and that gives false.
			zip = new ZipFile(path);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
				}
			}
		}
	}

	@Override
	public void downloadChapter(String chapterId, String zipPath, long fileSize, boolean resume,
			ChapterDownloadListener listener) {
		ChapterDownload download = new ChapterDownload(chapterId, zipPath, fileSize, resume, listener);
		// Registered before starting so that the first callback can already find the download.
		downloads.put(download.getUrl(), download);
		downloadManager.startDownload(download);
	}

	/** Stops the chapter's download; the part already downloaded stays for a resume. */
	public void pausedownloadChapter(String chapterId, String zipPath, boolean notify) {
		// Searches by chapterId. With notify false the entry is removed, so later callbacks for
		// its URL find nothing and the listener is not told; with notify true the entry stays and
		// a later finish or failure still reaches the listener.
		for (ChapterDownload download : downloads.values()) {
			if (download.chapterId.equals(chapterId)) {
				downloadManager.pauseDownload(download);
				if (!notify) {
					downloads.remove(download.getUrl());
				}
				break;
			}
		}
	}

	final class ChapterDownload extends IDownload.GetDownload {
		final String chapterId;
		final String zipPath;
		final long fileSize;
		final boolean resume;
		final ChapterDownloadListener listener;
		final File tmpFile;

		ChapterDownload(String chapterId, String zipPath, long fileSize, boolean resume, ChapterDownloadListener listener) {
			this.chapterId = chapterId;
			this.zipPath = zipPath;
			this.fileSize = fileSize;
			this.resume = resume;
			this.listener = listener;
			// Calls the subclass's getTmpZipFileName, so the download lands where that subclass's
			// reNameZip expects it.
			this.tmpFile = new File(getTmpZipFileName(zipPath));
		}

		@Override
		public String getUrl() {
			return DangdangConfig.SERVER_MEDIA_API2_URL + "action=getChapter&mediaId=" + bookId + "&chapterId=" + chapterId;
		}

		@Override
		public long getStartPosition() {
			// With resume on, the download continues from what is already on disk; for example, a
			// 40000-byte temporary file resumes at byte 40000. Otherwise it starts at 0 and
			// overwrites the file.
			return resume && tmpFile.exists() ? tmpFile.length() : 0;
		}

		@Override
		public long getTotalSize() {
			return fileSize;
		}

		@Override
		public File getLoaclFile() {
			return tmpFile;
		}

		@Override
		public DownloadManagerFactory.DownloadModule getDownloadModule() {
			return MODULE;
		}

		@Override
		public boolean addPublicParams() {
			return true;
		}
	}

	private final class ZipDownloadListener extends DownloadListenerAdapter {

		private ChapterDownload find(IDownloadManager.DownloadInfo info) {
			// A callback without a URL matches no download.
			return info.url == null ? null : downloads.get(info.url);
		}

		@Override
		public void onFileTotalSize(IDownloadManager.DownloadInfo info) {
			ChapterDownload download = find(info);
			if (download != null && download.listener != null) {
				download.listener.onFileTotalSize(info.progress.total);
			}
		}

		@Override
		public void onDownloading(IDownloadManager.DownloadInfo info) {
			ChapterDownload download = find(info);
			if (download != null && download.listener != null) {
				download.listener.onDownloadProgress(download.chapterId, info);
			}
		}

		@Override
		public void onDownloadFinish(IDownloadManager.DownloadInfo info) {
			// Removed first so that each download is reported at most once.
			ChapterDownload download = downloads.remove(info.url);
			if (download == null) {
				return;
			}
			// reNameZip runs only when the file opens as a zip. Success gives CODE_DOWNLOADED; a
			// file that is not a zip or an unpack that fails gives -1.
			int code = isZip(download.tmpFile.getPath()) && reNameZip(download.tmpFile.getPath()) ? CODE_DOWNLOADED : -1;
			LogM.d("ZipPart", "chapter " + download.chapterId + " downloaded, code " + code);
			if (download.listener != null) {
				download.listener.onDownloadChapter(code, download.chapterId, null);
			}
		}

		@Override
		public void onDownloadFailed(IDownloadManager.DownloadInfo info, IDownloadManager.DownloadExp exp) {
			ChapterDownload download = downloads.remove(info.url);
			if (download != null && download.listener != null) {
				// Uses -1 when the manager gives no exception, and buy info is null unless the
				// refusal parses as 10004.
				download.listener.onDownloadChapter(exp == null ? -1 : exp.statusCode, download.chapterId, buyInfo(exp));
			}
		}

		/** A chapter to be bought first (10004): the server's answer holds its price and the reader's balances. */
		private ChapterDownloadInfo buyInfo(IDownloadManager.DownloadExp exp) {
			JSONObject data = null;
			try {
				// Only a 10004 body is parsed. A malformed body or a missing data object throws a
				// RuntimeException, which is logged and leaves null; a missing key inside data
				// reads as 0 through getIntValue.
				data = exp != null && exp.statusCode == 10004 ? JSON.parseObject(exp.errMsg).getJSONObject("data") : null;
			} catch (RuntimeException e) {
				LogM.e("ZipPart", e.toString());
			}
			return data == null ? null : new ChapterDownloadInfo(data.getIntValue("salePrice"), data.getIntValue("mainBalance"),
					data.getIntValue("subBalance"));
		}
	}
}
