/*
 * Handles one HTTP request arriving on a pair of socket streams. start reads the headers, parses
 * the request line and header fields, and for a POST with multipart/form-data streams the uploaded
 * file into a temp file. It then passes the request to WifiManager.serve and sends the returned
 * Response. The instance fields carry state between these steps: headerEnd and bufferedBytes split
 * the shared buffer into header bytes and body bytes, and remainingBytes counts body bytes still
 * expected. Only one upload runs at a time, guarded by wifiManager.uploading, which every failure
 * path resets. Parse errors send a Response.error first and then throw InterruptedException so
 * start can unwind.
 */
package com.dangdang.reader.personal.wifi;

import android.os.Environment;

import com.dangdang.reader.utils.DangdangFileManager;
import com.dangdang.zframework.utils.DeviceUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

public final class HttpSession
{
	private InputStream input;
	private WifiManager wifiManager;
	/**
	 * Index in buffer just past the CRLFCRLF that ends the headers; stays 0 while that marker has
	 * not been found.
	 */
	private int headerEnd = 0;
	/**
	 * Bytes read into buffer by start; readUploadBody later reuses it as the length of each
	 * 1024-byte body read.
	 */
	private int bufferedBytes = 0;
	/**
	 * Body bytes still expected, seeded from Content-Length and decremented as body data is
	 * consumed.
	 */
	private long remainingBytes = 0;

	private Map<String, String> requestInfo;
	/**
	 * Multipart text fields by name, plus the "offset" and "boundaryinfo" entries that
	 * parseMultipartHead writes for readUploadBody.
	 */
	private Map<String, String> formFields;
	private Map<String, String> headers;
	/**
	 * Field name to destination path of the uploaded file; readUploadBody reads only the "file"
	 * entry.
	 */
	private Map<String, String> uploadedFiles;

	private byte[] buffer = new byte[8192];
	private String pendingText;
	private String currentLine;
	/**
	 * Offset inside the chunk handed to parseMultipartHead where file data begins, just after the
	 * part headers.
	 */
	private int bodyOffset = 0;
	private String boundary = "";
	/**
	 * Delimiter line from the body, used as the byte pattern for locating the closing boundary.
	 */
	private String boundaryInfo = "";

	private OutputStream output;
	/**
	 * Pairs each open RandomAccessFile with its TempUploadFile so the file can be renamed once
	 * writing ends.
	 */
	private Map<RandomAccessFile, TempUploadFile> openFiles;

	//////////////
	// 内部类
	//////////////

	/**
	 * 无可用空间
	 * 
	 * 
	 */
	final class InsufficientSpaceException extends Exception
	{
		private static final long serialVersionUID = 1L;

		public InsufficientSpaceException()
		{
			super();
		}

		public InsufficientSpaceException(String detailMessage)
		{
			super(detailMessage);
		}
	}

	/**
	 * 临时上传的文件
	 * 
	 * 
	 */
	static final class TempUploadFile
	{
		private File file;

		/**
		 * 创建临时上传文件
		 * 
		 * @param dirPath
		 *            文件路径
		 * @throws IOException
		 */
		public TempUploadFile(String dirPath) throws IOException
		{
			// File.createTempFile throws IOException if dirPath does not exist, and
			// createTempUploadFile passes that on to start.
			file = File.createTempFile("DDReader-", "", new File(dirPath));
		}

		/**
		 * 获取名称
		 */
		public final String getName()
		{
			return file.getAbsolutePath();
		}

		/**
		 * 修改名称
		 */
		public final void changeName(String newPathName)
		{
			// newPathName is built by readUploadBody from the sent file name, so this moves the
			// finished upload into place.
			file.renameTo(new File(newPathName));
		}
	}

	public HttpSession(WifiManager wifiManager, InputStream inputStream, OutputStream outputStream)
	{
		this.wifiManager = wifiManager;
		this.input = inputStream;
		this.output = outputStream;
		openFiles = new HashMap<RandomAccessFile, TempUploadFile>();
	}

	/**
	 * A missing or unparsable header yields Long.MAX_VALUE; readUploadBody reads that as no body
	 * when nothing follows the headers.
	 */
	private static long getContentLength(Map<String, String> headers)
	{
		String contentLength = headers.get("content-length");
		if (contentLength != null)
		{
			try
			{
				return Long.parseLong(contentLength);
			}
			catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
		}
		return Long.MAX_VALUE;
	}

	/**
	 * Any decoding failure becomes InterruptedException, so start clears the upload flag without
	 * sending another reply.
	 */
	private static String decodeUrl(String uri) throws InterruptedException
	{
		String url = "";
		try
		{
			url = URLDecoder.decode(uri, "utf-8");
		}
		catch (Exception e)
		{
			throw new InterruptedException();
		}

		return url;
	}

	/**
	 * Returns the start index of every non-overlapping match. On a mismatch pos steps back by
	 * matchcount, so after pos++ the scan resumes one byte after the failed match began. Example:
	 * buffer "aab", boundary "ab": index 0 matches, index 1 fails and rewinds, index 1 matches
	 * again, index 2 completes, so the result is [1].
	 */
	public final int[] getBoundaryPositions(ByteBuffer buffer, byte[] boundary)
	{
		int matchcount = 0;
		int matchpos = -1;
		List<Integer> matchlist = new ArrayList<Integer>();
		for (int pos = 0; pos < buffer.limit(); pos++)
		{
			if (buffer.get(pos) == boundary[matchcount])
			{
				if (matchcount == 0)
				{
					matchpos = pos;
				}
				matchcount++;
				if (matchcount == boundary.length)
				{
					matchlist.add(matchpos);
					matchcount = 0;
					matchpos = -1;
				}
			}
			else
			{
				pos -= matchcount;
				matchcount = 0;
				matchpos = -1;
			}
		}
		int[] ret = new int[matchlist.size()];
		for (int i = 0; i < ret.length; i++)
		{
			ret[i] = matchlist.get(i);
		}
		return ret;
	}

	/**
	 * Stores the method and URI in requestInfo and the lowercased header names in headers. Returns
	 * with nothing stored when the stream holds no line at all.
	 */
	private void readRequestHead(BufferedReader in) throws InterruptedException
	{
		try
		{
			String firstLine = in.readLine();
			if (firstLine == null)
			{
				return;
			}

			StringTokenizer st = new StringTokenizer(firstLine);
			if (!st.hasMoreTokens())
			{
				Response
						.error(
								output,
								Response.Status.BAD_REQUEST,
								"bad request: Syntax error");
				throw new InterruptedException();
			}

			requestInfo.put("method", st.nextToken());

			if (!st.hasMoreTokens())
			{
				Response
						.error(
								output,
								Response.Status.BAD_REQUEST,
								"bad request: missing uri");
				throw new InterruptedException();
			}

			String uriPart = st.nextToken();
			int queryIndex = uriPart.indexOf('?');
			// Only the text after '?' is kept, so "/upload?name=a%20b" is stored as "name=a b"; a
			// target without '?' is decoded whole.
			uriPart = queryIndex >= 0 ? uriPart.substring(queryIndex + 1) : uriPart;
			String uri = decodeUrl(uriPart);

			// Header lines are read only when the request line has a third token, so a two-token
			// line leaves headers empty.
			if (st.hasMoreTokens())
			{
				String line = in.readLine();
				while (line != null && line.trim().length() > 0)
				{
					int p = line.indexOf(':');
					if (p >= 0)
					{
						headers.put(line.substring(0, p).trim().toLowerCase(Locale.US), line.substring(
								p + 1).trim());
					}
					line = in.readLine();
				}
			}

			requestInfo.put("uri", uri);
		}
		catch (IOException ioe)
		{
			Response
					.error(
							output,
							Response.Status.INTERNAL_ERROR,
							"IOException decodeHeader");
			throw new InterruptedException();
		}
	}

	/**
	 * Moves the text before the next CRLF into currentLine. When no CRLF is left, currentLine
	 * becomes def and pendingText is unchanged. A def of null ends the callers' loops, and "" ends
	 * the part-header loop as if it were a blank line.
	 */
	private void advanceLine(String def)
	{
		String line = def;

		int pos = pendingText.indexOf("\r\n");
		if (pos != -1)
		{
			currentLine = pendingText.substring(0, pos);
			pendingText = pendingText.substring(pos + 2);
		}
		else
		{
			currentLine = line;
		}
	}

	// header里面是有boundary的
	private void parseMultipartHead(String boundary, byte[] buffer) throws InterruptedException
	{
		// Parses the part headers at the start of a multipart body chunk. It records where the
		// file bytes begin, the delimiter line, any text fields, and the destination path for a
		// file part.
		try
		{

			// Scans for CRLFCRLF. Example: for "--B\r\nCD: x\r\n\r\nDATA" the loop stops on the
			// last LF at 13, and the increment below gives 14, the first byte of DATA.
			int endheaderindex = 0;
			ByteBuffer bytebuffer = ByteBuffer.wrap(buffer);
			for (; endheaderindex < bytebuffer.limit(); endheaderindex++)
			{
				if (bytebuffer.get(endheaderindex) == 0x0d)
				{
					endheaderindex++;
					if (bytebuffer.get(endheaderindex) == 0x0a)
					{
						endheaderindex++;
						if (bytebuffer.get(endheaderindex) == 0x0d)
						{
							endheaderindex++;
							if (bytebuffer.get(endheaderindex) == 0x0a)
							{
								break;
							}
						}
					}
				}
			}
			endheaderindex++;
			formFields.put("offset", String.valueOf(endheaderindex));
			// Decodes from byte 2 onward, so the first line is the delimiter without its two
			// leading dashes, which is exactly the boundary from Content-Type.
			pendingText = new String(buffer, 2, endheaderindex, "utf-8");
			currentLine = null;
			advanceLine(null);
			// read line
			while (currentLine != null)
			{
				if (currentLine.contains(boundary))
				{
					formFields.put("boundaryinfo", currentLine);
				}
				else
				{
					Response
							.error(
									output,
									Response.Status.BAD_REQUEST,
									"BAD REQUEST: multipart but chunk does not start with boundary");
					throw new InterruptedException();
				}

				Map<String, String> partHeaders = new HashMap<String, String>();
				advanceLine(null);
				// 读取段里的信息
				while (currentLine != null && currentLine.trim().length() > 0)
				{
					int p = currentLine.indexOf(':');
					if (p != -1)
					{
						partHeaders.put(
								currentLine.substring(0, p).trim().toLowerCase(Locale.US),
								currentLine.substring(p + 1).trim());
					}
					advanceLine("");
				}
				if (currentLine != null)
				{
					String contentDisposition = partHeaders.get("content-disposition");
					if (contentDisposition == null)
					{
						Response
								.error(
										output,
										Response.Status.BAD_REQUEST,
										"BAD REQUEST: Content type is multipart/form-data but no content-disposition info found.");
						throw new InterruptedException();
					}
					// 其中包含 name = " " filename = " "
					StringTokenizer st = new StringTokenizer(contentDisposition, ";");
					Map<String, String> disposition = new HashMap<String, String>();
					while (st.hasMoreTokens())
					{
						String token = st.nextToken();
						int p = token.indexOf('=');
						if (p != -1)
						{
							disposition.put(
									token.substring(0, p).trim().toLowerCase(Locale.US),
									token.substring(p + 1).trim());
						}
					}
					String pname = disposition.get("name");
					// Strips the surrounding quotes, e.g. name="file" becomes file; the value is
					// assumed to be quoted.
					pname = pname.substring(1, pname.length() - 1);

					String value = "";
					// A part header with Content-Type marks a file part; parts without it are
					// gathered as text fields.
					if (partHeaders.get("content-type") != null)
					{
						// 如果是文件
						String fname = disposition.get("filename");
						fname = fname.substring(1, fname.length() - 1);
						// Keeps only the last path component, so "C:\docs\a.txt" becomes "a.txt".
						int fpos = Math.max(fname.lastIndexOf('\\'), fname.lastIndexOf('/'));
						if (fpos != -1)
							fname = fname.substring(fpos + 1);
						uploadedFiles.put(pname, DangdangFileManager.getWifiFilePath()
								+ File.separator + fname);

						value = fname;
						advanceLine(null);
						while (currentLine != null && !currentLine.contains(boundary))
						{
							advanceLine(null);
						}
					}
					else
					{
						// 读取数据
						while (currentLine != null && !currentLine.contains(boundary))
						{
							advanceLine(null);
							if (currentLine != null)
							{
								int p = currentLine.indexOf(boundary);
								if (p == -1)
								{
									value += currentLine;
								}
								else
								{
									// 跳过最后一个 \r\n
									value += currentLine.substring(0, p - 2);
								}
							}
						}
					}
					formFields.put(pname, value);
				}
			}
		}
		catch (IOException ioe)
		{
			Response.error(output, Response.Status.INTERNAL_ERROR, "SERVER INTERNAL ERROR: IOException: "
					+ ioe.getMessage());
			throw new InterruptedException();
		}
	}

	/**
	 * 创建临时上传文件
	 * 
	 * @return 文件
	 * @throws IOException
	 */
	private RandomAccessFile createTempUploadFile() throws IOException
	{
		// Creates the temp file in a "dangdangwifi" folder on external storage and registers it in
		// openFiles. Any failure is rethrown as IOException, which start answers with an
		// internal-error response.
		RandomAccessFile randomAccessFile = null;
		try
		{
			String dir = null;
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			{
				dir = Environment.getExternalStorageDirectory().getAbsolutePath();
			}

			dir = dir + "/dangdangwifi";
			TempUploadFile tempFile = new TempUploadFile(dir);
			randomAccessFile = new RandomAccessFile(tempFile.getName(), "rw");
			openFiles.put(randomAccessFile,tempFile);
		}
		catch (Exception e)
		{
			System.err.println("Error: " + e.getMessage());
			throw new IOException(e.getMessage());
		}

		return randomAccessFile;
	}

	/**
	 * Writes the bytes of the single file part to randomAccessFile. It then closes the file,
	 * renames it to the uploaded name and notifies wifiManager.
	 */
	private void readUploadBody(String contentType, RandomAccessFile randomAccessFile)
			throws IOException, InterruptedException
	{

		int mpbi = contentType.indexOf("boundary=");
		// Everything after "boundary=" is taken, up to the end of the Content-Type value.
		boundary = contentType.substring(mpbi + "boundary=".length(), contentType.length());
		if (boundary.startsWith("\"") && boundary.startsWith("\""))
		{
			boundary = boundary.substring(1, boundary.length() - 1);
		}

		// 逐行读取文件信息（第一次预读字节数组）
		byte[] firstchunk = new byte[bufferedBytes - headerEnd];
		if (headerEnd < bufferedBytes)
		{
			// firstchunk holds the body bytes that start already read into buffer past the
			// headers.
			System.arraycopy(buffer, 0 + headerEnd, firstchunk, 0, firstchunk.length);
		}
		if (headerEnd < bufferedBytes)
		{
			remainingBytes -= (bufferedBytes - headerEnd + 1);
		}
		else if (headerEnd == 0 || remainingBytes == Long.MAX_VALUE)
		{
			// With nothing buffered past the headers and no usable length, no body is read.
			remainingBytes = 0;
		}

		if (remainingBytes > 0)
		{
			// multipart
			byte[] body = new byte[1024];
			// curpos counts 1024-byte reads. The first read has firstchunk prepended so the part
			// headers can be parsed. Once 1024 or fewer bytes remain, the rest is gathered into
			// one array so the closing boundary can be found.
			int curpos = 0;
			while (bufferedBytes >= 0 && remainingBytes > 0)
			{
				bufferedBytes = input.read(body, 0, 1024);
				if (bufferedBytes <= 0)
					break;
				remainingBytes -= bufferedBytes;

				if (remainingBytes > 1024 && curpos == 0)
				{
					// 确保包围边界
					byte[] readbody = new byte[firstchunk.length + bufferedBytes];
					System.arraycopy(firstchunk, 0, readbody, 0, firstchunk.length);
					System.arraycopy(body, 0, readbody, 0 + firstchunk.length, bufferedBytes);

					// 寻找/获取 boundary信息
					parseMultipartHead(boundary, readbody);

					bodyOffset = Integer.parseInt(formFields.get("offset"));

					boundaryInfo = formFields.get("boundaryinfo");
					randomAccessFile.write(readbody, bodyOffset, readbody.length - bodyOffset);
				}
				else if (remainingBytes > 1024 && curpos > 0)
				{
					// Middle reads hold only file bytes and are written as they arrive.
					randomAccessFile.write(body, 0, bufferedBytes);
				}
				else if (remainingBytes <= 1024 && curpos == 0)
				{
					// 需要确保一整块body （最后一块）
					byte[] readbody = new byte[firstchunk.length + bufferedBytes
							+ (int) remainingBytes];
					System.arraycopy(firstchunk, 0, readbody, 0, firstchunk.length);
					System.arraycopy(body, 0, readbody, 0 + firstchunk.length, bufferedBytes);
					// Collects every remaining byte into readbody after firstchunk and the current
					// read.
					int filled = 0;
					while (remainingBytes > 0)
					{
						int readsegmentlen = input.read(body, 0, 1024);
						if (readsegmentlen <= 0)
							break;
						remainingBytes -= readsegmentlen;
						// An overshoot makes remainingBytes negative, which trims the copy; e.g.
						// reading 1024 with 724 left gives -300, so 724 bytes are copied.
						if (remainingBytes < 0)
							readsegmentlen += remainingBytes;
						for (int k = 0; k < readsegmentlen; k++)
						{
							readbody[firstchunk.length + bufferedBytes + filled + k] = body[k];
						}
						filled += readsegmentlen;
					}

					parseMultipartHead(boundary, readbody);

					bodyOffset = Integer.parseInt(formFields.get("offset"));

					boundaryInfo = formFields.get("boundaryinfo");

					// 查找尾部边界
					int[] bpositions = getBoundaryPositions(ByteBuffer.wrap(readbody),
							boundaryInfo.getBytes());
					// Index 0 is the opening delimiter and index 1 the closing one. The 4 bytes
					// before the closing one are CRLF and "--". Example: bodyOffset 120 and
					// closing match at 5000 write 5000-120-4 = 4876 bytes.
					int boundarystartpos = bpositions[1];
					int endoffile = boundarystartpos - bodyOffset - 4;

					randomAccessFile.write(readbody, bodyOffset, endoffile);
				}
				else if (remainingBytes <= 1024 && curpos > 0)
				{
					// （最后一块）
					byte[] readbody = new byte[bufferedBytes + (int) remainingBytes];
					System.arraycopy(body, 0, readbody, 0, bufferedBytes);
					int filled = 0;
					while (remainingBytes > 0)
					{
						int readsegmentlen = input.read(body, 0, 1024);
						if (readsegmentlen <= 0)
							break;
						remainingBytes -= readsegmentlen;
						if (remainingBytes < 0)
							readsegmentlen += remainingBytes;
						System.arraycopy(body, 0, readbody, 0 + bufferedBytes + filled, readsegmentlen);
						filled += readsegmentlen;
					}

					int[] bpositions = getBoundaryPositions(ByteBuffer.wrap(readbody),
							boundaryInfo.getBytes());
					// With no delimiter found in this last read, all of it is file data; otherwise
					// writing stops 4 bytes before the first match.
					if (bpositions.length == 0)
					{
						randomAccessFile.write(readbody);
					}
					else
					{
						int boundarystartpos = bpositions[0];
						int endoffile = boundarystartpos - 4;
						randomAccessFile.write(readbody, 0, endoffile);
					}
				}
				// Publishes the remaining count to wifiManager after each read.
				wifiManager.remainingUploadBytes = (remainingBytes);

				curpos++;
			}
		}
		else
		{

			// The whole body is already in buffer. Matches are searched in buffer, headers
			// included, so headerEnd converts the last match to a body offset. Example: headerEnd
			// 400, bodyOffset 150, match at 3000 writes 2446 bytes from 550.
			parseMultipartHead(boundary, firstchunk);
			bodyOffset = Integer.parseInt(formFields.get("offset"));
			boundaryInfo = formFields.get("boundaryinfo");
			int[] bpositions = getBoundaryPositions(ByteBuffer.wrap(buffer), boundaryInfo
					.getBytes());
			int boundarystartpos = bpositions[bpositions.length - 1];
			int endoffile = boundarystartpos - headerEnd - bodyOffset - 4;
			randomAccessFile.write(buffer, headerEnd + bodyOffset, endoffile);
			wifiManager.remainingUploadBytes = (remainingBytes);
		}

		// The file is closed before it is renamed.
		randomAccessFile.close();

		TempUploadFile tempUploadFile = openFiles.get(randomAccessFile);
		// The destination path is lowercased with Locale.CHINA before the rename and the callback.
		String uploadedFileName = uploadedFiles.get("file").toLowerCase(Locale.CHINA);
		tempUploadFile.changeName(uploadedFileName);
		wifiManager.onFileUploaded(uploadedFileName);
	}

	/**
	 * Reads and answers one request, then closes the input stream in every case.
	 */
	public final void start()
	{
		try
		{
			if (input == null)
			{
				return;
			}
			// Each pass rescans buffer from its start for CRLFCRLF. When buffer is full the read
			// asks for 0 bytes, returns 0 and ends the loop.
			int read = input.read(buffer, 0, 8192);
			while (read > 0)
			{
				bufferedBytes = read + bufferedBytes;

				headerEnd = 0;
				byte[] buf = buffer;
				int splitbyte = 0;
				int rlen = bufferedBytes;

				while (splitbyte + 3 < rlen)
				{
					if (buf[splitbyte] == '\r' && buf[splitbyte + 1] == '\n'
							&& buf[splitbyte + 2] == '\r' && buf[splitbyte + 3] == '\n')
					{
						headerEnd = splitbyte + 4;
						break; // 找\r\n\r\n，这个标志着HTTP header的结束
					}
					splitbyte++;
				}
				if (headerEnd > 0)
				{
					break; // 找到标志HTTP头结束的那个标便退出循环
				}
				read = input.read(buffer, bufferedBytes, 8192 - bufferedBytes);
			}

			// 解析HTTP报文头部
			BufferedReader hin = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(buffer,
					0, bufferedBytes)));
			// The reader covers every buffered byte, body included; readRequestHead stops at the
			// blank line.
			requestInfo = new HashMap<String, String>();
			formFields = new HashMap<String, String>();
			headers = new HashMap<String, String>();
			uploadedFiles = new HashMap<String, String>();
			// 请求的方法，uri，以及各种头部字段信息
			readRequestHead(hin);
			// A method that lookup does not recognise gets a 400 reply.
			WifiManager.Method method = WifiManager.Method.lookup(requestInfo.get("method"));
			if (method == null)
			{
				Response.error(
						output,
						Response.Status.BAD_REQUEST,
						"BAD REQUEST: Syntax error.");
				throw new InterruptedException();
			}
			// 报头中的 Content-Length 域，限定报体中 data 的大小
			remainingBytes = getContentLength(headers);
			// 如果是POST消息
			if (WifiManager.Method.POST.equals(method))
			{
				long requestContentLength = remainingBytes;
				boolean isBusy = false;
				// A second POST during an upload gets status 2 and returns; the finally block then
				// closes input.
				if (wifiManager.uploading)
				{// 正忙于另外一个POST请求
					new Response(Response.Status.OK, "text/plain",
							"{\"status\":2}").send(output);
					input.close();
					isBusy = true;
					return;
				}
				else
				{
					long freeSize = DeviceUtil.getAvailaSizeAtSdCard();
					// Free space must exceed twice the declared length; e.g. a 10 MB upload needs
					// more than 20 MB free, otherwise the catch replies "3".
					if (freeSize <= 2*requestContentLength)
					{// 磁盘空间不够
						throw new InsufficientSpaceException();
					}
					wifiManager.uploading = true;
					wifiManager.totalUploadBytes = (requestContentLength);
					wifiManager.remainingUploadBytes = (requestContentLength - 1);
				}
				if (!isBusy)
				{
					// 在本地创建供上传存储的临时文件
					RandomAccessFile randomAccessFile = createTempUploadFile();
					randomAccessFile.seek(0);

					// 这里需要注意，boundary并不在请求的报头中，而是在报头的
					// Content-Type: multipart/form-data; boundary=---------------------------292483987114
					String boundary = "";
					// The Content-Type is split on comma, semicolon and space; the first token is
					// the media type. Only multipart/form-data reads the body, so other types
					// leave the temp file empty.
					String mpcontentType = headers.get("content-type");
					StringTokenizer st = null;
					if (mpcontentType != null)
					{
						st = new StringTokenizer(mpcontentType, ",; ");
						if (st.hasMoreTokens())
						{
							boundary = st.nextToken();
						}
					}
					// 如果是"multipart/form-data"方式
					if ("multipart/form-data".equalsIgnoreCase(boundary))
					{
						// st is non-null here because a matching media type can only come from a
						// token.
						if (!st.hasMoreTokens())
						{
							Response.error(
									output,
									Response.Status.BAD_REQUEST,
									"missing boundary");
							throw new InterruptedException();
						}

						// 数据读取操作，并将数据写到本地磁盘中
						// 注意这里的mpcontentType，是boundary的一个超集
						readUploadBody(mpcontentType, randomAccessFile);
					}
				}
			}
			// do server task
			String uri = requestInfo.get("uri"); // 获取请求的uri
			// Lowercasing happens before dispatch, so serve compares against lowercase paths.
			uri = uri.toLowerCase(Locale.US); // 所有的uri都转成小写
			// 对uri和方法要作分析判断
			Response r = wifiManager.serve(uri, method, headers, formFields, uploadedFiles);

			if (r == null)
			{
				Response.error(
						output,
						Response.Status.INTERNAL_ERROR,
						"server internal error");
				throw new InterruptedException();
			}
			else
			{
				r.send(output);
				// uploading is cleared only after the POST reply has been sent.
				if (WifiManager.Method.POST.equals(method))
					wifiManager.uploading = false;
			}
		}
		catch (IOException ioe)
		{
			Response.error(
					output,
					Response.Status.INTERNAL_ERROR,
					"server internal error: IOException:");
			// The error reply is sent and the flag is cleared so later uploads are not refused as
			// busy.
			wifiManager.uploading = false;
		}
		catch (InsufficientSpaceException insignificantSpaceException)
		{
			Response.error(output, Response.Status.INTERNAL_ERROR, "3");
			wifiManager.uploading = false;
		}
		catch (InterruptedException ie)
		{
			// The reply, if any, was already sent before the throw, so only the flag needs
			// clearing.
			wifiManager.uploading = false;
		}
		finally
		{
			// Only input is closed here; output is left for the caller.
			try
			{
				if (input != null)
				{
					input.close();
					input = null;
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
}
