/*
 * Opens a plain text book. It reads the whole file into memory, picks UTF-8 or GBK, and scans it
 * line by line for lines that match the heading pattern. Each heading's byte span becomes one or
 * more TxtChapter parts plus one TxtNavPoint. detectCharset decides how lines are decoded and
 * split bounds part size; both work on the same byte array. Chapter ranges are therefore positions
 * in the file, not character counts.
 */
package com.dangdang.reader.dread.format.txt;

import android.content.Context;

import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.format.epub.EpubBaseReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The TXT reader: the file is cut into chapters at its chapter headings ("第…章", "Chapter N" and the like),
 * and a chapter longer than MAX_CHAPTER_BYTES is split at line ends into parts; every chapter is a
 * byte range of the one file, which the layout engine lays out and draws.
 */
public class TxtController extends EpubBaseReader {

	static final int MAX_CHAPTER_BYTES = 64 * 1024;
	private static final Pattern HEADING = Pattern
			.compile("^\\s*(第[0-9零一二三四五六七八九十百千万两]+[章节回卷集部篇]|序章|楔子|引子|尾声|后记|[Cc]hapter\\s+[0-9IVXLCivxlc]+)([\\s:：.].*|\\S{0,30})$");

	public TxtController(Context context, Book book) {
		super(context, book);
	}

	@Override
	protected int getBookType() {
		return BOOK_TYPE_TXT;
	}

	@Override
	protected Book openBook(String path, int paraCount, boolean isFirstRunning) throws FileNotFoundException {
		File file = path == null ? null : new File(path);
		if (file == null || !file.exists()) {
			throw new FileNotFoundException(path);
		}
		byte[] data;
		try {
			data = readAll(file);
		} catch (IOException e) {
			throw new FileNotFoundException(path + ": " + e.getMessage());
		}
		Charset charset = detectCharset(data);
		List<int[]> headings = new ArrayList<int[]>();
		List<String> names = new ArrayList<String>();
		int lineStart = 0;
		// Cutting lines at the '\n' byte works for both charsets, since UTF-8 continuation bytes
		// and GBK trailing bytes are never 0x0A. The i == data.length case flushes a last line
		// that has no line end.
		for (int i = 0; i <= data.length; i++) {
			if (i == data.length || data[i] == '\n') {
				String line = new String(data, lineStart, i - lineStart, charset).trim();
				// The 40-character cap after trimming keeps long body lines that merely start like
				// a heading out of the table.
				if (line.length() > 0 && line.length() <= 40 && HEADING.matcher(line).matches()) {
					headings.add(new int[] { lineStart });
					names.add(line);
				}
				lineStart = i + 1;
			}
		}
		// Text before the first heading, or a file with no heading, becomes a leading chapter
		// named after the file. For an empty file this entry spans 0 to 0 and is skipped below, so
		// the book gets no chapters.
		if (headings.isEmpty() || headings.get(0)[0] > 0) {
			headings.add(0, new int[] { 0 });
			names.add(0, file.getName());
		}

		List<Chapter> chapters = new ArrayList<Chapter>();
		List<Book.BaseNavPoint> navPoints = new ArrayList<Book.BaseNavPoint>();
		for (int h = 0; h < headings.size(); h++) {
			int start = headings.get(h)[0];
			int end = h + 1 < headings.size() ? headings.get(h + 1)[0] : data.length;
			if (end <= start) {
				continue;
			}
			List<int[]> parts = split(data, start, end);
			for (int[] part : parts) {
				TxtChapter chapter = new TxtChapter();
				chapter.setPath(path);
				chapter.setStartByte(part[0]);
				chapter.setEndByte(part[1]);
				chapter.setChapterName(names.get(h));
				chapters.add(chapter);
			}
			// One nav point covers the heading's whole span. The last argument is the part count
			// when the span was split, and 0 otherwise.
			navPoints.add(new TxtBook.TxtNavPoint(path, names.get(h), start, end, parts.size() > 1 ? parts.size() : 0));
		}
		book.setChapterList(chapters);
		book.setNavPointList(navPoints);
		return book;
	}

	/** Cuts a byte range into parts of at most MAX_CHAPTER_BYTES, each ending at a line end where one is near. */
	static List<int[]> split(byte[] data, int start, int end) {
		List<int[]> parts = new ArrayList<int[]>();
		int from = start;
		// Each pass takes a part of at most MAX_CHAPTER_BYTES that ends just after the nearest
		// '\n' in the part's second half; if that half has none, the cut is at exactly the limit.
		// Example: range 10000 to 80000 with '\n' at byte 74999 gives cut 75536, backed off to
		// 75000, so the parts are 10000 to 75000 and 75000 to 80000. Every part but the last is at
		// least half the limit, so the loop always advances.
		while (end - from > MAX_CHAPTER_BYTES) {
			int cut = from + MAX_CHAPTER_BYTES;
			int at = cut;
			while (at > from + MAX_CHAPTER_BYTES / 2 && data[at - 1] != '\n') {
				at--;
			}
			if (data[at - 1] != '\n') {
				at = cut;
			}
			parts.add(new int[] { from, at });
			from = at;
		}
		parts.add(new int[] { from, end });
		return parts;
	}

	/** UTF-8 when the bytes decode as such (or carry its mark), GBK otherwise. */
	static Charset detectCharset(byte[] data) {
		Charset utf8 = Charset.forName("UTF-8");
		try {
			// The whole array is decoded strictly, and any malformed or unmappable sequence throws
			// and selects GBK. Pure ASCII and empty input therefore count as UTF-8.
			utf8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(data));
			return utf8;
		} catch (CharacterCodingException e) {
			return Charset.forName("GBK");
		}
	}

	private static byte[] readAll(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			// The buffer is presized to the file length, capped at the int range. The finally
			// block closes the stream even when a read fails, and openBook rewraps the failure as
			// FileNotFoundException.
			ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.min(file.length(), Integer.MAX_VALUE));
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
