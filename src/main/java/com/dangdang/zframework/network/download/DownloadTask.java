/*
 * Downloads one file over GET into a local file, resuming from the download's start position with
 * a Range header. On the running thread, it reports the total size once the response is accepted,
 * progress after every chunk written, and then finish, pause or failure through the callback. stop
 * only sets a flag that the read loop checks, so a pause takes effect at the next chunk.
 * Subclasses can inspect headers in processHeader before any bytes are written.
 */
package com.dangdang.zframework.network.download;

import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.DangDangParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * 一个下载任务：从 getStartPosition 处续传到本地文件，进度和结果交给 DownloadCallback
 */
public class DownloadTask implements Runnable {

	protected static final int TIME_OUT = 20 * 1000;

	protected IDownload mDownload;
	protected DownloadQueue.DownloadCallback mCallback;
	protected final IDownloadManager.DownloadInfo mInfo = new IDownloadManager.DownloadInfo();
	private volatile boolean mStop = false;

	public DownloadTask(IDownload download, DownloadQueue.DownloadCallback callback) {
		mDownload = download;
		mCallback = callback;
	}

	public void stop() {
		mStop = true;
	}

	/**
	 * 下载前查看返回头；返回 true 表示不再下载（失败已报告）
	 */
	protected boolean processHeader(HttpURLConnection connection) {
		return false;
	}

	/**
	 * Wraps the reason in a DownloadExp and forwards it with the current info; responseCode is 0
	 * for network and file errors.
	 */
	protected void onFailed(int statusCode, int responseCode, String errMsg) {
		IDownloadManager.DownloadExp exp = new IDownloadManager.DownloadExp();
		exp.statusCode = statusCode;
		exp.responseCode = responseCode;
		exp.errMsg = errMsg;
		mCallback.onDownloadFailed(mInfo, exp);
	}

	@Override
	public void run() {
		mInfo.url = mDownload.getUrl();
		mInfo.file = mDownload.getLoaclFile();
		mInfo.download = mDownload;
		// A negative start position is treated as 0, so no Range header is sent.
		long start = Math.max(0, mDownload.getStartPosition());
		HttpURLConnection conn = null;
		RandomAccessFile out = null;
		try {
			String url = mDownload.getDownloadUrl();
			// Public parameters are appended as they are, without the "?" handling that
			// SendRequest applies.
			if (mDownload.addPublicParams()) {
				url += DangDangParams.getPublicParams();
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setRequestMethod("GET");
			if (start > 0) {
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			int code = conn.getResponseCode();
			// Only 200 and 206 continue. Any other code reports CODE_RESPONSE with the error body
			// text and writes nothing.
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				onFailed(IDownloadManager.DownloadExp.CODE_RESPONSE, code, readError(conn));
				return;
			}
			if (processHeader(conn)) {
				return;
			}
			// A 200 means the server ignored Range and sent the whole file, so writing restarts at
			// offset 0.
			if (code == HttpURLConnection.HTTP_OK) {
				start = 0;
			}
			long length = conn.getContentLength();
			// Resuming at 1000 with a Content-Length of 4000 gives a total of 5000. An unknown
			// length (-1) falls back to the download's own total size.
			long total = length < 0 ? mDownload.getTotalSize() : start + length;
			mInfo.progress.progress = start;
			mInfo.progress.total = total;
			mCallback.onFileTotalSize(mInfo);

			File file = mDownload.getLoaclFile();
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			out = new RandomAccessFile(file, "rw");
			// The file is opened without truncation and written from start, so the bytes already
			// saved before start are kept for the resume.
			out.seek(start);
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[8192];
			int len;
			long progress = start;
			while ((len = in.read(buffer)) != -1) {
				// The flag is checked after each read and before the write, so the chunk just read
				// is dropped and progress stays at the last byte written, ready for the next
				// resume.
				if (mStop) {
					in.close();
					mCallback.onPauseDownload(mInfo);
					return;
				}
				out.write(buffer, 0, len);
				progress += len;
				mInfo.progress.progress = progress;
				// onDownloading fires once per chunk of up to 8192 bytes, on this thread, with the
				// same shared info object.
				mCallback.onDownloading(mInfo);
			}
			in.close();
			// When neither the response nor the download gave a total, the number of bytes
			// received becomes the total.
			if (mInfo.progress.total <= 0) {
				mInfo.progress.total = progress;
			}
			mCallback.onDownloadFinish(mInfo);
		} catch (ConnectException e) {
			onFailed(IDownloadManager.DownloadExp.CODE_NET_UNCONNECT, 0, e.toString());
		} catch (UnknownHostException e) {
			onFailed(IDownloadManager.DownloadExp.CODE_NET_UNCONNECT, 0, e.toString());
		} catch (SocketTimeoutException e) {
			onFailed(IDownloadManager.DownloadExp.CODE_NET_TIMEOUT, 0, e.toString());
		} catch (IOException e) {
			LogM.e(e.toString());
			onFailed(IDownloadManager.DownloadExp.CODE_IO, 0, e.toString());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 出错时返回体的文字 */
	private String readError(HttpURLConnection conn) {
		// Returns null when there is no error body or reading it fails; the body is decoded as
		// UTF-8.
		try {
			InputStream in = conn.getErrorStream();
			if (in == null) {
				return null;
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			in.close();
			return bos.toString("utf-8");
		} catch (IOException e) {
			return null;
		}
	}
}
