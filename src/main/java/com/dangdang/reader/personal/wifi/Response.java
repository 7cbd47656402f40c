/*
 * Holds one HTTP reply and writes it to a socket stream. send prints the status line and headers
 * as text, then copies the body stream byte for byte. Text bodies become UTF-8 byte streams, and
 * error builds a plain-text reply and sends it at once.
 */
package com.dangdang.reader.personal.wifi;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * http响应：状态、类型、头和数据
 */
public final class Response {
	public enum Status {
		OK(200, "OK"), BAD_REQUEST(400, "Bad Request"), NOT_FOUND(404, "Not Found"), INTERNAL_ERROR(500, "Internal Server Error");

		private final int requestStatus;
		private final String description;

		Status(int requestStatus, String description) {
			this.requestStatus = requestStatus;
			this.description = description;
		}

		public String getDescription() {
			// For example, OK gives "200 OK", which send places after "HTTP/1.1 " in the status
			// line.
			return requestStatus + " " + description;
		}
	}

	private final Status status;
	private final String mimeType;
	private final InputStream data;
	/**
	 * LinkedHashMap keeps headers in the order they were added; adding a name again replaces its
	 * value but keeps its first position.
	 */
	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	public Response(Status status, String mimeType, InputStream data) {
		this.status = status;
		this.mimeType = mimeType;
		this.data = data;
	}

	public Response(Status status, String mimeType, String txt) {
		this(status, mimeType, toStream(txt));
	}

	private static InputStream toStream(String txt) {
		try {
			// A null text gives a null stream, so the reply has headers and no body.
			return txt == null ? null : new ByteArrayInputStream(txt.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	/**
	 * 发送错误响应
	 */
	static void error(OutputStream output, Status status, String message) {
		new Response(status, "text/plain", message).send(output);
	}

	void send(OutputStream outputStream) {
		// The US locale and GMT zone keep the Date header in English names and universal time,
		// whatever the device settings are.
		SimpleDateFormat gmtFrmt = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		gmtFrmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			PrintWriter pw = new PrintWriter(outputStream);
			pw.print("HTTP/1.1 " + status.getDescription() + " \r\n");
			if (mimeType != null) {
				pw.print("Content-Type: " + mimeType + "\r\n");
			}
			pw.print("Date: " + gmtFrmt.format(new Date()) + "\r\n");
			for (Map.Entry<String, String> header : headers.entrySet()) {
				pw.print(header.getKey() + ": " + header.getValue() + "\r\n");
			}
			pw.print("Connection: close\r\n");
			pw.print("\r\n");
			// Flushing the writer before the raw bytes are written keeps the header text ahead of
			// the body on the same stream.
			pw.flush();
			if (data != null) {
				byte[] buff = new byte[16 * 1024];
				int read;
				// Copies in 16 KB chunks until read reports the end of the stream; the data stream
				// is closed after the copy.
				while ((read = data.read(buff)) > 0) {
					outputStream.write(buff, 0, read);
				}
				data.close();
			}
			outputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
