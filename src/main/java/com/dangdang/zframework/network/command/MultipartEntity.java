/*
 * Builds a multipart/form-data body and streams it into an HttpURLConnection. getContentType
 * returns the header naming this instance's boundary, and it must be set on the connection before
 * send writes to the output stream. send writes every file part, then every byte-array part, then
 * the closing boundary.
 */
package com.dangdang.zframework.network.command;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * multipart/form-data 的请求体：文件和字节数组各成一段
 */
public class MultipartEntity {

	private static final String LINE_END = "\r\n";
	private static final String TWO_HYPHENS = "--";

	/**
	 * The boundary is fixed when the instance is created, so one instance must supply both the
	 * Content-Type header and the body.
	 */
	private final String mBoundary = "----DDFormBoundary" + System.currentTimeMillis();

	public HashMap<String, String> getContentType() {
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("Content-Type", "multipart/form-data; boundary=" + mBoundary);
		return header;
	}

	/**
	 * 把各段写入已连接的 conn 的输出流
	 */
	public void send(HttpURLConnection conn, LinkedHashMap<String, String> fileMap,
			LinkedHashMap<String, byte[]> byteMap) throws IOException {
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		try {
			// Map insertion order sets the part order. Each file is copied in 4 KB chunks rather
			// than loaded whole.
			for (Map.Entry<String, String> entry : fileMap.entrySet()) {
				File file = new File(entry.getValue());
				writePartHeader(out, entry.getKey(), file.getName());
				InputStream in = new BufferedInputStream(new FileInputStream(file));
				try {
					byte[] buffer = new byte[4096];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					in.close();
				}
				out.writeBytes(LINE_END);
			}
			for (Map.Entry<String, byte[]> entry : byteMap.entrySet()) {
				// Byte parts reuse the map key as both the field name and the filename.
				writePartHeader(out, entry.getKey(), entry.getKey());
				out.write(entry.getValue());
				out.writeBytes(LINE_END);
			}
			// The closing delimiter is two hyphens, the boundary, then two more hyphens.
			out.writeBytes(TWO_HYPHENS + mBoundary + TWO_HYPHENS + LINE_END);
			out.flush();
		} finally {
			// The output stream is closed even on failure; the caller still reads the response
			// from conn.
			out.close();
		}
	}

	private void writePartHeader(DataOutputStream out, String name, String fileName) throws IOException {
		out.writeBytes(TWO_HYPHENS + mBoundary + LINE_END);
		out.write(("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName + "\"" + LINE_END)
				.getBytes("utf-8"));
		out.writeBytes("Content-Type: application/octet-stream" + LINE_END);
		out.writeBytes(LINE_END);
	}
}
