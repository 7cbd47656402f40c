/*
 * Download task for files from the API server: before the body is saved, processHeader reads the
 * statusCode header. When that header is absent or "0" the download continues; any other value is
 * reported through onFailed with the parsed code, the HTTP response code and the response body,
 * and the download stops.
 */
package com.dangdang.reader.dread.format.part.download;

import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.download.DownloadQueue;
import com.dangdang.zframework.network.download.DownloadTask;
import com.dangdang.zframework.network.download.IDownload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Download of a book file from the API server, which answers with a statusCode header
 * (0 = the file follows; any other code refuses it, with the reason in the body).
 */
public class PartDownloadTask extends DownloadTask {

	public PartDownloadTask(IDownload download, DownloadQueue.DownloadCallback callback) {
		super(download, callback);
	}

	@Override
	protected boolean processHeader(HttpURLConnection connection) {
		return checkStatusCode(connection.getHeaderField("statusCode"), connection);
	}

	/**
	 * Reports a refused download to the callback; returns true when the download stops.
	 */
	protected boolean checkStatusCode(String statusCode, HttpURLConnection connection) {
		// Surrounding spaces are trimmed, so " 0 " also lets the download go on; returning false
		// means the header does not stop it.
		if (statusCode == null || "0".equals(statusCode.trim())) {
			return false;
		}
		int code;
		try {
			code = Integer.parseInt(statusCode.trim());
		} catch (NumberFormatException e) {
			// A code that is not a number becomes -1 but still counts as a refusal.
			code = -1;
		}
		int responseCode = 0;
		String errMsg = null;
		try {
			responseCode = connection.getResponseCode();
			// The body is the error message that ZipPart later parses as JSON for a 10004 refusal.
			// If reading throws, the failure is still reported, with the response code left at 0
			// or the message null.
			errMsg = readBody(connection.getInputStream());
		} catch (IOException e) {
			LogM.e(e.toString());
		}
		onFailed(code, responseCode, errMsg);
		return true;
	}

	private static String readBody(InputStream in) throws IOException {
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			// Decoded as UTF-8; the stream is closed in the finally block whether reading succeeds
			// or not.
			return bos.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
