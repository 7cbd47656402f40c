/*
 * Opening a book lists its spine files from the native engine as chapters and parses the table of
 * contents from the NCX inside the zip. A background thread then prepares and composes the book.
 * Every engine call goes through toEPageIndex, which turns a chapter and a page counted from 1
 * into the engine's 0-based address and book type. Go-to requests become EpubPageTask objects run
 * against this reader, and search scans each chapter's extracted text.
 */
package com.dangdang.reader.dread.format.epub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;

import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.dread.data.AnchorElement;
import com.dangdang.reader.dread.data.BookInfo2;
import com.dangdang.reader.dread.format.BaseFormatBook;
import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.format.GeometryConverter;
import com.dangdang.reader.dread.format.PageRange;
import com.dangdang.reader.dread.format.pdf.BaseTask2;
import com.dangdang.reader.dread.format.txt.TxtChapter;
import com.dangdang.reader.dread.jni.BaseJniWarp.EPageIndex;
import com.dangdang.reader.dread.jni.BaseJniWarp.EPoint;
import com.dangdang.reader.dread.jni.BaseJniWarp.ERect;
import com.dangdang.reader.dread.jni.BaseJniWarp.ElementIndex;
import com.dangdang.reader.dread.jni.ChaterInfoHandler;
import com.dangdang.reader.dread.jni.DrawInteractiveBlockHandler;
import com.dangdang.reader.dread.jni.EpubWrap;
import com.dangdang.reader.dread.jni.ParagraphTextHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The EPUB reader: the book's chapters are the files of its spine, as the layout engine (EpubWrap)
 * lists them; the engine lays out and draws their pages. Pages are counted from 1 here and from 0
 * in the engine.
 */
public class EpubBaseReader extends BaseFormatBook implements Runnable {

	/** The engine's book types (EPageIndex.bookType). */
	protected static final int BOOK_TYPE_EPUB = 1;
	protected static final int BOOK_TYPE_TXT = 3;

	/**
	 * Created once per reader and also registered as the base class's JNI wrapper, so both use the
	 * same engine instance.
	 */
	protected final EpubWrap epubWrap;

	public EpubBaseReader(Context context, Book book) {
		super(context, book);
		epubWrap = new EpubWrap();
		setJniWarp(epubWrap);
	}

	/** A go-to request in an EPUB/TXT chapter: by element index, anchor or the last page. */
	public static final class EpubPageTask extends BaseTask2 {

		public EpubPageTask(TaskRequest request, BookHost host) {
			super(request, host);
		}

		@Override
		public TaskResult processTaskImpl() throws Exception {
			Chapter chapter = request.getChapter();
			int pageIndexInChapter;
			// An anchor comes first, then the last page, then the element index; the first case
			// that applies decides the page.
			if (request.isAnchor()) {
				pageIndexInChapter = host.getPageIndexInHtmlByAnchor(chapter, request.getAnchor());
			} else if (request.isLastPage()) {
				// Since pages count from 1, the page count is also the index of the last page: 12
				// pages gives page 12.
				pageIndexInChapter = host.getChapterPageCount(chapter);
			} else {
				pageIndexInChapter = host.getPageIndexInChapter(chapter, request.getElementIndex());
			}
			result = new TaskResult();
			result.setChapter(chapter);
			result.setPageIndexInChapter(pageIndexInChapter);
			// The range is looked up for the page just found, so the page and its range always
			// agree.
			result.setPageRange(host.getPageStartAndEndIndex(chapter, pageIndexInChapter));
			return result;
		}
	}

	/**
	 * Every EPageIndex built by toEPageIndex carries this value; BOOK_TYPE_TXT is not returned
	 * here.
	 */
	protected int getBookType() {
		return BOOK_TYPE_EPUB;
	}

	@Override
	protected void startRead(BookInfo2 bookInfo) {
		this.bookInfo = bookInfo;
		bookFile = bookInfo.getBookFile();
		// bookInfo and bookFile are set before the thread starts, so run sees them.
		startThread(this);
	}

	@Override
	public void run() {
		prepareBook();
		startComposing();
	}

	/** Whether the book is laid out for landscape reading. */
	public boolean isLandScape() {
		return bookInfo != null && bookInfo.isLandScape();
	}

	@Override
	protected void onPrepare() {
	}

	@Override
	protected Book openBook(String path, int paraCount, boolean isFirstRunning) throws FileNotFoundException {
		// A null or absent file fails before the engine is asked for anything.
		if (path == null || !new File(path).exists()) {
			throw new FileNotFoundException(path);
		}
		String[] paths = epubWrap.getChapterList(path, getBookType());
		List<Chapter> chapters = new ArrayList<Chapter>();
		// If the engine lists no chapters, the book gets an empty chapter list rather than an
		// error.
		if (paths != null) {
			for (String chapterPath : paths) {
				chapters.add(new EpubChapter(chapterPath));
			}
		}
		book.setChapterList(chapters);
		book.setNavPointList(readNavPoints(path));
		return book;
	}

	/**
	 * The table of contents from the book's NCX: each entry's label and the file (with anchor) it
	 * opens, as "bookPath:entryName" like the chapters. Empty when the book has no readable NCX.
	 */
	private static List<Book.BaseNavPoint> readNavPoints(String path) {
		// Any exception, such as a file that is not a zip, is printed and ends parsing, and the
		// entries collected so far are returned.
		List<Book.BaseNavPoint> navPoints = new ArrayList<Book.BaseNavPoint>();
		ZipFile zip = null;
		try {
			zip = new ZipFile(path);
			Enumeration<? extends ZipEntry> entries = zip.entries();
			ZipEntry ncx = null;
			// Only the first .ncx in zip entry order is used.
			while (ncx == null && entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				if (entry.getName().endsWith(".ncx")) {
					ncx = entry;
				}
			}
			if (ncx == null) {
				return navPoints;
			}
			// The NCX's folder, with its trailing slash, prefixes every src: "OEBPS/toc.ncx" gives
			// "OEBPS/", and a "toc.ncx" at the root gives "".
			String dir = ncx.getName().lastIndexOf('/') >= 0 ? ncx.getName().substring(0, ncx.getName().lastIndexOf('/') + 1) : "";
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = zip.getInputStream(ncx);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			Matcher m = NAV_POINT.matcher(out.toString("UTF-8"));
			while (m.find()) {
				EpubBook.EpubNavPoint navPoint = new EpubBook.EpubNavPoint();
				// &amp; is replaced last, so "&amp;lt;" becomes the literal "&lt;" and not "<".
				navPoint.lableText = m.group(1).trim().replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
						.replace("&amp;", "&");
				// For example, book "/b.epub", dir "OEBPS/" and src "text/ch%201.html#s2" give
				// "/b.epub:OEBPS/text/ch 1.html#s2".
				navPoint.fullSrc = path + ":" + dir + URLDecoder.decode(m.group(2), "UTF-8");
				navPoints.add(navPoint);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (Exception e) {
				}
			}
		}
		return navPoints;
	}

	/**
	 * Group 1 is the label text, matched lazily so each label stops at its own </text>. Group 2 is
	 * the src value in single or double quotes. (?s) lets the tags span lines, and content must
	 * follow navLabel with only whitespace between them.
	 */
	private static final Pattern NAV_POINT = Pattern
			.compile("(?s)<navLabel>\\s*<text>(.*?)</text>\\s*</navLabel>\\s*<content\\s[^>]*src\\s*=\\s*[\"']([^\"']*)[\"']");

	/** Addresses a page (from 1; 0 for the whole chapter) of the chapter for the engine. */
	protected EPageIndex toEPageIndex(Chapter chapter, int pageIndex) {
		EPageIndex index = new EPageIndex();
		index.filePath = chapter.getPath();
		// The engine counts from 0: page 1 becomes 0, and page 0, the whole chapter, becomes -1.
		index.pageIndexInChapter = pageIndex - 1;
		index.bookType = getBookType();
		// A TXT chapter also passes the byte range of the file it covers.
		if (chapter instanceof TxtChapter) {
			index.startByte = ((TxtChapter) chapter).getStartByte();
			index.endByte = ((TxtChapter) chapter).getEndByte();
		}
		return index;
	}

	/** The engine's pages; a shop EPUB's last chapter ends on one page more, the shop's end page (as in ComicsReader). */
	@Override
	protected int countChapterPages(Chapter chapter) {
		int pageCount = epubWrap.getPageCount(toEPageIndex(chapter, 0));
		// If the engine reports 10 pages for the last chapter of a shop EPUB, 11 are counted;
		// every other chapter and book keeps the engine's number.
		if (bookInfo != null && bookInfo.isDangEpub() && book.isLastChapter(chapter)) {
			pageCount++;
		}
		return pageCount;
	}

	@Override
	protected int drawPage(Chapter chapter, int pageIndex, int startX, Bitmap b, boolean isDrawThumbnail) {
		// For page 0 or below, returns 0 without touching the bitmap.
		if (pageIndex < 1) {
			printLogE(" drawPage pageIndex < 1: " + pageIndex);
			return 0;
		}
		ReadConfig config = ReadConfig.getConfig();
		// The colors are read from the config before every draw, so a change shows on the next
		// page: white text at night, black otherwise.
		epubWrap.setBkForeColor(config.getReaderBgColor(), config.isNightMode() ? Color.WHITE : Color.BLACK);
		return epubWrap.drawPage(toEPageIndex(chapter, pageIndex), b);
	}

	@Override
	protected PageRange getPageStartAndEndIndexInner(Chapter chapter, int pageIndex) {
		ElementIndex start = new ElementIndex();
		ElementIndex end = new ElementIndex();
		// With no chapter, or a page below 1, the engine is skipped and the range holds two newly
		// constructed ElementIndex objects.
		if (chapter != null && pageIndex >= 1) {
			epubWrap.getPageStartAndEndIndex(toEPageIndex(chapter, pageIndex), start, end);
		}
		return new PageRange(start, end);
	}

	@Override
	public PageRange getChapterStartAndEndIndex(Chapter chapter) {
		ElementIndex start = new ElementIndex();
		ElementIndex end = new ElementIndex();
		// Page 0 addresses the whole chapter, so the engine fills in its first and last element.
		epubWrap.getChapterStartAndEndIndex(toEPageIndex(chapter, 0), start, end);
		return new PageRange(start, end);
	}

	/** The page (from 1) that holds the element; the first page for an index of 0 or less. */
	@Override
	public int getPageIndexInChapter(Chapter chapter, int elementIndex) {
		if (elementIndex <= 0) {
			return 1;
		}
		// The result is kept within 1..pageCount: engine page 14 (page 15) with 12 pages gives 12,
		// and engine -1 gives 0 and then 1. A count of 0 leaves the upper end unclamped.
		int pageIndex = epubWrap.getPageIndexInChapter(toEPageIndex(chapter, 0), elementIndex) + 1;
		int pageCount = getChapterPageCount(chapter, false);
		if (pageIndex < 1) {
			pageIndex = 1;
		} else if (pageCount > 0 && pageIndex > pageCount) {
			pageIndex = pageCount;
		}
		return pageIndex;
	}

	@Override
	public int getPageIndexInHtmlByAnchor(Chapter chapter, String anchor) {
		// Any negative engine answer lands on page 1, and there is no upper clamp here.
		int pageIndex = epubWrap.getPageIndexByAnchor(toEPageIndex(chapter, 0), anchor) + 1;
		return pageIndex < 1 ? 1 : pageIndex;
	}

	@Override
	public int getElementIndexByAnchor(Chapter chapter, String anchor) {
		// The result is the first element of the anchor's page, not the anchored element itself.
		PageRange range = getPageStartAndEndIndex(chapter, getPageIndexInHtmlByAnchor(chapter, anchor));
		return range.getStartIndexToInt();
	}

	@Override
	public ElementIndex getElementIndexByPoint(Chapter chapter, int pageIndex, Point point) {
		ElementIndex index = new ElementIndex();
		epubWrap.getElementIndexByPoint(toEPageIndex(chapter, pageIndex), GeometryConverter.convertPoint(point), index);
		return index;
	}

	@Override
	public ElementIndex[] getSelectedStartAndEndIndex(Chapter chapter, int pageIndex, Point startPoint, Point endPoint) {
		// Each end is hit-tested on its own: [0] from startPoint and [1] from endPoint.
		ElementIndex[] result = new ElementIndex[2];
		result[0] = getElementIndexByPoint(chapter, pageIndex, startPoint);
		result[1] = getElementIndexByPoint(chapter, pageIndex, endPoint);
		return result;
	}

	@Override
	public Rect[] getSelectedRectsByPoint(Chapter chapter, int pageIndex, Point startPoint, Point endPoint) {
		EPoint start = GeometryConverter.convertPoint(startPoint);
		EPoint end = GeometryConverter.convertPoint(endPoint);
		ERect[] rects = epubWrap.getSelectedRectsByPoint(toEPageIndex(chapter, pageIndex), start, end);
		return rects == null ? null : GeometryConverter.convertRects(rects);
	}

	@Override
	public Rect[] getSelectedRectsByIndex(Chapter chapter, int pageIndex, ElementIndex startIndex, ElementIndex endIndex) {
		ERect[] rects = epubWrap.getSelectedRectsByIndex(toEPageIndex(chapter, pageIndex), startIndex, endIndex);
		return rects == null ? null : GeometryConverter.convertRects(rects);
	}

	@Override
	public String getText(Chapter chapter, ElementIndex startIndex, ElementIndex endIndex) {
		return convertText(epubWrap.getText(toEPageIndex(chapter, 0), startIndex, endIndex));
	}

	/** The engine reports no links, images or media on a page: a tap hits nothing of them. */
	@Override
	public ClickResult clickEvent(Chapter chapter, int pageIndex, Point screenPoint) {
		return new ClickResult();
	}

	/**
	 * The places in the chapter whose text holds the query. The engine counts one element per
	 * character of text, so a hit's offset in the chapter's text gives its element index; the
	 * content shown is the hit with up to CONTEXT_CHARS characters on each side.
	 */
	@Override
	protected List<AnchorElement> getAnchorElements(Chapter chapter, String query) {
		List<AnchorElement> elements = new ArrayList<AnchorElement>();
		// An empty query would match at every offset and, with the next search starting at from +
		// 0, never move forward.
		if (chapter == null || query == null || query.length() == 0) {
			return elements;
		}
		PageRange range = getChapterStartAndEndIndex(chapter);
		String text = getText(chapter, range.getStartIndex(), range.getEndIndex());
		if (text == null) {
			return elements;
		}
		// This is the element index of the chapter's first character, so a hit at text offset from
		// is element first + from.
		int first = range.getStartIndexToInt();
		int from = text.indexOf(query);
		while (from >= 0) {
			int contentStart = Math.max(0, from - CONTEXT_CHARS);
			int contentEnd = Math.min(text.length(), from + query.length() + CONTEXT_CHARS);
			// For first 100 and query "ab" at offset 30, the hit covers elements 130..131, the
			// content is text[10..52) cut at the text's end, and the hit starts at 20 within that
			// content.
			elements.add(new AnchorElement(chapter, new ElementIndex(first + from), new ElementIndex(first + from + query.length() - 1),
					text.substring(contentStart, contentEnd), from - contentStart));
			// Searching resumes after the whole hit, so overlapping hits are skipped: "aa" in
			// "aaa" is found at 0 only.
			from = text.indexOf(query, from + query.length());
		}
		return elements;
	}

	private static final int CONTEXT_CHARS = 20;

	@Override
	protected BaseTask2 createTask(TaskRequest taskRequest) {
		return new EpubPageTask(taskRequest, this);
	}

	@Override
	protected ChaterInfoHandler createInfoHandler(Chapter chapter) {
		return null;
	}

	@Override
	protected void parseParagraphs(Chapter chapter, int index, boolean needShowIndexs, int startParagraphIndex,
			ParagraphTextHandler textHandler) {
	}

	@Override
	public boolean isCacheChapter(Chapter chapter) {
		// A chapter counts as cached once its page count is stored, keyed by its tag path.
		return getBookCache().hasPageCount(chapter);
	}

	@Override
	public boolean isInPageInfoCache(Chapter chapter) {
		return isCacheChapter(chapter);
	}

	@Override
	public void DrawInteractiveBlock(Chapter chapter, int pageIndexInChapter, int pageWidth, int pageHeight,
			DrawInteractiveBlockHandler handler) {
	}
}
