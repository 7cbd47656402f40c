/*
 * Serves a comic book's pages as decoded bitmaps. Each page is one image entry in imageList, and
 * the part of the entry before the first colon names a zip file. Page bitmap and page size
 * requests are stored as pending callbacks in maps keyed by RenderKey or PageKey. They are then
 * queued on two single worker threads, and the on...CallBack methods remove each callback and hand
 * it the result. startChapterIndex..endChapterIndex marks the window of chapters whose pages are
 * loaded, and that window grows one neighbouring chapter at a time. Once an abort has completed,
 * getPage and getPageSize queue nothing more.
 */
package com.dangdang.reader.dread.format.comics.part;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.dangdang.reader.dread.core.base.BaseReader;
import com.dangdang.reader.dread.data.BookInfo2;
import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.format.BookFormat;
import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.format.image.ChapterImageContainer;
import com.dangdang.reader.dread.format.part.ChapterListLoader;
import com.dangdang.reader.dread.format.part.PartBookManager;
import com.dangdang.reader.dread.format.part.PartChapter;
import com.dangdang.reader.dread.format.pdf.PdfReader.PageKey;
import com.dangdang.reader.dread.format.pdf.PdfReader.RenderKey;
import com.dangdang.reader.dread.format.pdf.PdfBook;
import com.dangdang.reader.dread.format.pdf.PdfDocument;
import com.dangdang.reader.dread.format.pdf.PdfReadInfo;
import com.dangdang.reader.dread.jni.BaseJniWarp;
import com.dangdang.reader.dread.jni.DrmWarp;
import com.dangdang.reader.dread.jni.PDFWrap;
import com.dangdang.reader.dread.task.Task;
import com.dangdang.reader.dread.task.TaskThread;
import com.dangdang.zframework.log.LogM;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipFile;

public final class ComicPageLoader extends BookFormat implements PdfDocument
{
	/**
	 * Built in the constructor and handed to the shared chapter list loader by loadBook; destroy
	 * compares it with the manager's current listener so it only resets its own registration.
	 */
	private ChapterListLoader.ChapterListListener chapterListListener;

	/**
	 * Set by requestAbort and consumed once by abortCurrentRequest, which calls it and then clears
	 * it.
	 */
	private BaseReader.AbortCallback abortHandle;	
	/**
	 * Inclusive window of chapter-list indexes whose pages are loaded. Example: with a window of
	 * 3..5, chapter 2 counts as the previous chapter and chapter 6 as the next.
	 */
	private int startChapterIndex;
	private int endChapterIndex;
	private int startPageHint = 0;
	private int endPageHint = 0;
	
	/**
	 * Page index to measured size. Filled by savePageSize, read first by getPageSize, cleared in
	 * destroy.
	 */
	Map<Integer, PageSize> pageSizeCache;
	/**
	 * Pending callbacks, keyed by request. Worker-thread callbacks remove the entry, so each
	 * callback fires at most once.
	 */
	Map<PageKey, PageCallback> pageSizeListeners;
	Map<RenderKey, PageCallback> bitmapListeners;

	Vector<PdfOpenListener> parserListeners;

	BitmapTaskThread bitmapTaskThread;
	PageSizeTaskThread pageSizeTaskThread;

	/**
	 * Guards the abort check together with the enqueue in getPage and getPageSize, and the flag
	 * update in requestAbort, so an abort cannot slip in between them.
	 */
	private Object stateLock = new Object();
	AtomicBoolean taskRunning = new AtomicBoolean(false); // 标识<b>task</b>线程是否可以退出了
	/**
	 * Raised by requestAbort only while a task is marked running; task code polls it through
	 * isAbortRequested.
	 */
	AtomicBoolean abortRequested = new AtomicBoolean(false);

	/**
	 * Page index to image entry for the loaded chapters; its size is the page count.
	 */
	private List<String> imageList = new ArrayList<String>();
	
	/**
	 * Set only by abortCurrentRequest after the abort callback has fired. No method here clears
	 * it, so from then on this loader refuses new page work.
	 */
	private boolean aborted = false;

	public ComicPageLoader(Context context, Book book)
	{
		super(context, book);
		bitmapListeners = new Hashtable<RenderKey, PageCallback>();
		pageSizeCache = new Hashtable<Integer, PageSize>();
		pageSizeListeners = new Hashtable<PageKey, PageCallback>();
		parserListeners = new Vector<PdfOpenListener>();
        chapterListListener = new ChapterLoadCallback(this);
	}
	
	
	final void logInfo(String msg)
	{
		printLog(msg);
	}

	/** The chapter list came empty. */
	final void onChaptersEmpty()
	{
		onLoadError(-111);
	}

	/** The chapter list could not be loaded. */
	final void onChapterLoadFailed()
	{
		onLoadError(-111);
	}

	/** The chapter list is on the book: the reading position is checked and the chapters are composed. */
	final void finishOpen()
	{
		prepareRead();
		onChapterListLoaded(book.getChapterList(), false, isPositionValid());
	}

	final void setTaskRunning()
	{
		taskRunning.set(true);
	}

	final void onPageCallBack(int pageIndex, RenderKey key, Bitmap bitmap, PDFWrap.Result result)
	{
		// The callback is removed rather than read, so a second result for the same key finds
		// nothing and is only logged.
		PageCallback listener = bitmapListeners.remove(key);
		if (listener != null)
		{
			listener.onGetPage(pageIndex, bitmap, result.statusCode);
		}
		else
		{
			LogM.e(getClass().getSimpleName(), " onCallBack listener == null");
		}
	}

	final void onParser(int code, String msg)
	{
		for (PdfOpenListener listener : parserListeners)
		{
			listener.onParser(code, msg);
		}
	}

	final void onPageSizeCallBack(PageKey key, PageSize pageSize, PDFWrap.Result result)
	{
		// A result whose callback is gone, for example after clearTask, is dropped without a log.
		PageCallback listener = pageSizeListeners.remove(key);
		if (listener != null)
		{
			listener.onGetPage(key.getPageIndex(), pageSize, result.statusCode);
		}
	}

	final boolean isAbortRequested()
	{
		return abortRequested.get();
	}

	final void resetTaskRunning()
	{
		taskRunning.set(false);
	}

	final void onPageTaskAbort()
	{
		notifyStatus(-111, "page task aborted");
	}

	final void onPageSizeTaskAbort()
	{
		notifyStatus(-111, "page task aborted");
	}

	final void savePageSize(int pageIndex, PageSize pageSize)
	{
		// A null size is not cached, so the next getPageSize call for that page queues a new
		// measuring task.
		if (pageSize != null)
		{
			pageSizeCache.put(pageIndex, pageSize);
		}
		else
		{
			LogM.e("savePageSize pageSize " + pageSize);
		}
	}
	
	public final List<String> getImageList()
	{
		return imageList;
	}
	public final void setImageList(List<String> imageList)
	{
		this.imageList = imageList;
	}
	
	
	/**
	 * True only when imageList has pages and the chapter sits inside the window or one step
	 * outside it. A chapter missing from the list gives index -1, which passes when
	 * startChapterIndex is 0.
	 */
	public final boolean isContinueChapter(PartChapter partChapter)
	{
		boolean isContinueChapter = false;
		if(book != null)
		{
			List<Chapter> chapterList = book.getChapterList();
			if(chapterList != null && !imageList.isEmpty())
			{
				int index = chapterList.indexOf(partChapter);
				if(index >= startChapterIndex - 1 && index <= endChapterIndex + 1)
				{
					isContinueChapter = true;
				}
			}
		}
		return isContinueChapter;
	}
	
	/**
	 * Returns -1 for the chapter just before the window, 1 for the one just after, and 0
	 * otherwise, including chapters inside the window. Index -1 also maps to -1 when the window
	 * starts at 0.
	 */
	public final int isPrevOrNextChapter(PartChapter partChapter)
	{
		int re = 0;
		if(book != null)
		{
			List<Chapter> chapterList = book.getChapterList();
			if(chapterList != null)
			{
				int index = chapterList.indexOf(partChapter);
				if(index == startChapterIndex - 1)
				{
					re = -1;
				}
				else if(index == endChapterIndex + 1)
				{
					re = 1;
				}
			}
		}
		return re;
	}
	
	
	/**
	 * With isReset the window collapses to this one chapter. Otherwise it grows by one only if the
	 * chapter is adjacent. Example: window 3..5 plus chapter 6 gives 3..6, while chapter 8 leaves
	 * it unchanged.
	 */
	public final void updatePrevOrNextChapter(PartChapter partChapter, boolean isReset)
	{
		if(book != null)
		{
			List<Chapter> chapterList = book.getChapterList();
			if(chapterList != null)
			{
				int index = chapterList.indexOf(partChapter);
				if(isReset)
				{
					startChapterIndex = index;
					endChapterIndex = index;
				}
				else
				{					
					if(index == startChapterIndex - 1)
					{
						startChapterIndex = index;
					}
					else if(index == endChapterIndex + 1)
					{
						endChapterIndex = index;
					}
				}			
			}
		}
		
	}
	
	

	/** 得到 pageCount */
	@Override
	public final int getPageCount()
	{
		return imageList.size();
	}

	@Override
	public final RenderKey getPage(int pageIndex, PageRect renderSize, boolean procRepeat, PageCallback callback)
	{
		RenderKey key = null;
		logInfo(" getPage " + pageIndex + ", " + procRepeat);
		synchronized (stateLock)
		{
			boolean processed = abortRequested.get() || aborted;
			if (!processed)
			{
				String bookFile = bookInfo.getBookFile();
				key = new RenderKey(bookFile, pageIndex, renderSize);
				key.setProcessRepeat(procRepeat);
				boolean hasTask = bitmapListeners.containsKey(key);
				logInfo(" putTCB hasTask = " + hasTask + ", pageIndex = " + pageIndex + ", " + renderSize);
				if (!hasTask)
					bitmapListeners.put(key, callback);

				PageTaskCallback ptc = new PageTaskCallback(this, pageIndex);
				BitmapTask task = new BitmapTask(this, key, ptc);
				bitmapTaskThread.checkQueueSize();
				if (!key.isProcessRepeat())
				{
					bitmapTaskThread.putTask(task);
				}
				else
				{
					bitmapTaskThread.putTaskToFirst(task);
				}
			}
			else
			{
				logInfo("Dp RequestAbort == true ");
			}
		}
		return key;
	}

	public final void startTask()
	{
		// Both threads are recreated only when the bitmap thread is missing or stopped; the state
		// of the page size thread is not checked.
		if (bitmapTaskThread == null || !bitmapTaskThread.isRun())
		{
			bitmapTaskThread = new BitmapTaskThread();
			bitmapTaskThread.startTask();
			pageSizeTaskThread = new PageSizeTaskThread();
			pageSizeTaskThread.startTask();
		}
	}
	
	/** 外部方法：得到某一页的大小 */
	public final PageSize getPageSize(final PageKey key, final PageCallback callback)
	{
		// On a cache hit the callback runs at once on the caller's thread with status 0 and the
		// size is returned. On a miss null is returned and the answer arrives later through
		// onPageSizeCallBack. A second request with an equal key replaces the earlier callback.
		int pageIndex = key.getPageIndex();
		PageSize pageSize = null;
		
		if (pageSizeCache.containsKey(pageIndex))
		{ // 如果 缓存中有
			pageSize = pageSizeCache.get(pageIndex);
			callback.onGetPage(pageIndex, pageSize, 0);
		}
		else
		{
			synchronized (stateLock)
			{
				boolean processed = abortRequested.get() || aborted;
				if (!processed)
				{

					pageSizeListeners.put(key, callback);
					PageSizeTask task = new PageSizeTask(this, key, new PageSizeCallback(this));
					pageSizeTaskThread.checkQueueSize();
					pageSizeTaskThread.putTaskToFirst(task);
				}
				else
				{
					logInfo(" Ps RequestAbort == true ");
				}
			}

		}
		return pageSize;
	}


	/** 外部方法：取消所有任务 */
	public final void requestAbort(BaseReader.AbortCallback callback)
	{
		synchronized (stateLock)
		{
			logInfo(" requestAbort " + taskRunning.get());
			// notify the task to abort and return.
			this.abortHandle = callback;
			// A running task is told to stop through the flag. Otherwise the abort completes right
			// here.
			if (taskRunning.get())
			{
				abortRequested.set(true);
			}
			else
				abortCurrentRequest();

			logInfo(" requestAbort 2 ");
		}
	}

	
	@Override
	public final void cancelGetPage(RenderKey key)
	{
	}

	final void abortCurrentRequest()
	{
		// Does nothing without a stored handle, so aborted is set only when a caller asked for an
		// abort.
		if (abortHandle != null)
		{
			abortHandle.alreadyAbort();
			abortHandle = null;
			aborted = true;
		}
	}

	// 寻找当前页面是哪个chapter
	public final PartChapter findChapterByPageIndex(int pageIndex)
	{
		if (book instanceof ComicsPartBook)
		{
			return ((ComicsPartBook) book).getChapterByIndexInBook(pageIndex);
		}
		return null;
	}
	
	
	public final int findChapterIndexByPageIndex(int pageIndex)
	{
		if (book instanceof ComicsPartBook)
		{
			return ((ComicsPartBook) book).getChapterIndexByIndexInBook(pageIndex);
		}
		return 0;
	}

	/**
	 * Finds the first chapter whose image list holds this page's image, then returns the index in
	 * imageList of the previous chapter's first image. Example: chapter A covers pages 0-9 and B
	 * covers 10-19; page 12 leads to A's first image, giving 0. The result is also 0 for page 0,
	 * for the first chapter, or when that image is not loaded. pageIndex must be a valid index
	 * into imageList.
	 */
	public final int findPrevChapterStartIndexByPageIndex(int pageIndex)
	{
		int re = 0;
		if (pageIndex == 0)
			return re;
		String imgUrl = imageList.get(pageIndex);
		String preUrl = "";
		Book book = getBook();
		List<Chapter> chapterList = book.getChapterList();
		for (int i = 0; i < chapterList.size(); i++)
		{
			ChapterImageContainer container = ((PartChapter) chapterList.get(i)).getContainer();
			if (container == null)
				continue;
			if (container.GetImageFileList().contains(imgUrl))
			{
				if (i != 0)
				{
					ChapterImageContainer preContainer = ((PartChapter) chapterList.get(i - 1)).getContainer();
					if (preContainer != null && preContainer.GetImageFileList().size() > 0)
						preUrl = preContainer.GetImageFileList().get(0);
				}
				break;
			}
		}
		if (imageList.contains(preUrl))
		{
			re = imageList.indexOf(preUrl);
		}
		return re;
	}

	/**
	 * Mirrors the previous-chapter search toward the next chapter. Example: with A at 0-9 and B at
	 * 10-19, page 5 returns 10. For the last chapter, or when the next chapter's first image is
	 * not in imageList, the result is 0.
	 */
	public final int findNextChapterStartIndexByPageIndex(int pageIndex)
	{
		int re = 0;
		String imgUrl = imageList.get(pageIndex);
		String nextUrl = "";
		Book book = getBook();
		List<Chapter> chapterList = book.getChapterList();
		for (int i = 0; i < chapterList.size(); i++)
		{
			ChapterImageContainer container = ((PartChapter) chapterList.get(i)).getContainer();
			if (container == null)
				continue;
			if (container.GetImageFileList().contains(imgUrl))
			{
				if (i != chapterList.size() - 1)
				{
					ChapterImageContainer nextContainer = ((PartChapter) chapterList.get(i + 1)).getContainer();
					if (nextContainer != null && nextContainer.GetImageFileList().size() > 0)
						nextUrl = nextContainer.GetImageFileList().get(0);
				}
				break;
			}
		}
		if (imageList.contains(nextUrl))
		{
			re = imageList.indexOf(nextUrl);
		}
		return re;
	}

	public final String findImageFileByIndex(int pageIndex)
	{
		if (pageIndex >= 0 && pageIndex < imageList.size())
			return imageList.get(pageIndex);
		return null;
	}

	/**
	 * Yields null for books that are not ComicsPartBook, for empty entries, for a zip part that
	 * fails checkZip, for empty decrypted data, or when decoding fails, including out of memory.
	 */
	public static Bitmap CreateBitmapByIndex(int pageIndex, ComicPageLoader cdv)
	{
		Bitmap bitmap = null;
		if (cdv == null || cdv.book == null)
			return bitmap;
		
		String strImg = null;
		if (cdv.book instanceof ComicsPartBook)
		{
			ComicsPartBook pbook = (ComicsPartBook) cdv.book;
			strImg = pbook.getImageByIndexInBook(pageIndex);
		}

		if (strImg != null)
		{
			if (TextUtils.isEmpty(strImg))
			{
				return null;
			}
			String[] strItems = strImg.split(":");
			if (!checkZip(strItems[0]))
				return null;
			byte[] cipherText = null;
			DrmWarp drm = DrmWarp.getInstance();
			//jni, 阻塞等待解密
			synchronized (drm)
			{
				drm.deCryptPic(strImg, 2);
				cipherText = drm.getDeCryptAfterData();
			}
			if(cipherText == null || cipherText.length <= 0)
			{
				return null;
			}
			try
			{
				bitmap = BitmapFactory.decodeByteArray(cipherText, 0, cipherText.length);
			}
			catch (OutOfMemoryError e)
			{
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}



	/**
	 * Opens the file as a zip and closes it again only to check it. A missing, empty or unreadable
	 * archive gives false.
	 */
	public static boolean checkZip(String filePath)
	{
		File file = new File(filePath);
		if (!file.exists())
			return false;
		if (file.length() == 0)
			return false;

		try
		{
			ZipFile zipFile = new ZipFile(filePath);
			zipFile.close();
			return true;
		}
		catch (IOException e)
		{
			// ZipException是IOException的子类，所以这里只需要捕获IOException即可
			return false;
		}
	}
	

	public final int getChapterIndexByPageIndex(int pageIndex)
	{
		return findChapterIndexByPageIndex(pageIndex);
	}
	
	public final PartChapter getChapterByPageIndex(int pageIndex)
	{
		return findChapterByPageIndex(pageIndex);
	}
	
	
	/**
	 * Gives -1 when the chapter is not in the list.
	 */
	public final int getCurrentChapterIndex(Chapter chapter)
	{
		if (book == null)
		{
			return 0;
		}
		return book.getChapterList().indexOf(chapter);
	}
	
	/**
	 * Exact, linear match of the path against the page entries; the first match wins, and -1 means
	 * none matched.
	 */
	public final int getPageIndexByChapterPath(String chapterPath, String anchor)
	{
		int re = -1;
		if(TextUtils.isEmpty(chapterPath))
		{
			return re;
		}
		String imageUrl = chapterPath;
		int size = imageList.size();
		for(int i = 0; i < size; i++)
		{
			if(imageUrl.equals(imageList.get(i)))
			{
				return i;
			}
		}
		return re;
	}
	
	@Override
	protected final void initBookInfo(BookInfo2 bookInfo)
	{
		this.bookInfo = bookInfo;
		this.filePath = bookInfo.getBookFile();
		this.bookFile = this.filePath;
		book.setModVersion("19991101.1");
	}

	@Override
	public final void startRead(BookInfo2 bookInfo)
	{
		// Loading is asynchronous: loadBook only asks for the chapter list, and the rest of
		// opening happens when the chapter list listener reports back.
		super.startRead(bookInfo);
		try
		{
			this.loadBook(null, 5, false);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public final boolean isInitKey(BookInfo2 bookInfo)
	{
		return bookInfo.getEBookType() == 6;
	}
	
	
	@Override
	protected final Book loadBook(String pathfile, int openParam, boolean isCloud) throws FileNotFoundException
	{
		ChapterListLoader chapterLoader = PartBookManager.getIntance();
		// The cast requires the book info to be a ComicsReadInfo; any other type throws here.
		ComicsReadInfo comicsReadInfo = (ComicsReadInfo)bookInfo;
		chapterLoader.getChapterList(bookInfo.getDefaultPid(), 0,
				comicsReadInfo.getIndexOrder(), 1,
				this.chapterListListener);
		return null;
	}
	
	@Override
	protected final void handleChapterList(List<Chapter> chapters, int beginIndex)
	{
		
	}

	@Override
	public final int getChapterPageCount(Chapter chapter)
	{
		// A cached container with images is reused. Otherwise the native lookup fills a new
		// container, but only if the zip file before the colon is readable. That container is
		// stored even when empty, so a later call tries the native lookup again.
		int pageCount = 0;
		PartChapter partChapter = (PartChapter) chapter;
		ChapterImageContainer container = partChapter.getContainer();
		if (container != null && container.GetImageFileList().size() > 0)
		{
			logInfo("get page count from cache");
			pageCount = container.GetImageFileList().size();
		}
		else
		{
			logInfo("get page count from native");
			ChapterImageContainer newContainer = new ChapterImageContainer();
			if (new File(chapter.getPath().split(":")[0]).canRead())
			{
				getJniWarp().getImgUrlListArrays(chapter.getPath(), newContainer);
			}
			List<String> list = newContainer.GetImageFileList();
			if (list != null && list.size() > 0)
			{
				pageCount = list.size();
			}
			partChapter.setContainer(newContainer);
		}
		logInfo("getChapterPageCount path=" + chapter.getPath() + ",pagecount = " + pageCount);
		return pageCount;
	}

	public final int getStartChapterIndex()
	{
		return startChapterIndex;
	}

	public final int getEndChapterIndex()
	{
		return endChapterIndex;
	}

	// 起始章节第一页在全书中的序号
	public final int getStartPageIndex()
	{
		if (book == null)
		{
			return 0;
		}
		List<Chapter> chapterList = book.getChapterList();
		if (chapterList == null)
		{
			return 0;
		}
		if (startChapterIndex >= 0 && startChapterIndex < chapterList.size())
		{
			Chapter chapter = chapterList.get(startChapterIndex);
			if (chapter != null && chapter instanceof PartChapter)
			{
				return ((PartChapter) chapter).getWordCntTotal();
			}
		}
		return 0;
	}

	// 结束章节最后一页在全书中的序号
	public final int getEndPageIndex()
	{
		if (book == null)
		{
			return 0;
		}
		List<Chapter> chapterList = book.getChapterList();
		if (chapterList == null)
		{
			return 0;
		}
		if (endChapterIndex >= 0 && endChapterIndex < chapterList.size())
		{
			Chapter chapter = chapterList.get(endChapterIndex);
			if (chapter != null && chapter instanceof PartChapter)
			{
				int wordCntTotal = ((PartChapter) chapter).getWordCntTotal();
				return ((PartChapter) chapter).getWordCnt() + wordCntTotal - 1;
			}
		}
		return 0;
	}

	public final int getTotalPageCount()
	{
		if (book == null)
		{
			return 0;
		}
		List<Chapter> chapterList = book.getChapterList();
		if (chapterList == null || chapterList.isEmpty())
		{
			return 0;
		}
		Chapter chapter = chapterList.get(chapterList.size() - 1);
		if (chapter != null && chapter instanceof PartChapter)
		{
			int wordCntTotal = ((PartChapter) chapter).getWordCntTotal();
			return ((PartChapter) chapter).getWordCnt() + wordCntTotal;
		}
		return 0;
	}

	public final void reset()
	{
		startChapterIndex = 0;
		endChapterIndex = 0;
	}

	public final void setStartChapterIndex(int index)
	{
		startChapterIndex = index;
	}

	public final void setEndChapterIndex(int index)
	{
		endChapterIndex = index;
	}


	@Override
	public final String getText(int pageIndex)
	{
		return null;
	}

	@Override
	public final BaseJniWarp.ERect getClipRect(int pageIndex)
	{
		return null;
	}


	@Override
	public final void destroy()
	{
		// Pending work is dropped before the threads stop, so queued callbacks never fire. The
		// shared manager's listener is reset only when it belongs to this loader, while its list
		// is reset every time.
		super.destroy();
		clearTask();
		if (bitmapTaskThread != null)
		{
			bitmapTaskThread.stopTask();
		}
		if (pageSizeTaskThread != null)
		{
			pageSizeTaskThread.stopTask();
		}
		try
		{
			pageSizeCache.clear();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		ChapterListLoader.ChapterListListener listener = PartBookManager.getIntance().getListener();
		if(listener != null)
		{
			if(listener.equals(this.chapterListListener))
			{
				PartBookManager.getIntance().resetListener();
			}
		}
		PartBookManager.getIntance().resetList();
	}
	
	public final void clearTask()
	{
		try
		{
			bitmapListeners.clear();
			if (bitmapTaskThread != null)
			{
				bitmapTaskThread.clearTask();
			}
			
			pageSizeListeners.clear();
			if (pageSizeTaskThread != null)
			{
				pageSizeTaskThread.clearTask();
			}
			parserListeners.clear();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public final boolean needsPassword()
	{
		return false;
	}

	@Override
	public final boolean authenticatePassword(String password)
	{
		return false;
	}


	@Override
	public final PdfBook startRead(PdfReadInfo readInfo) throws Exception
	{
		return null;
	}

	/** 单独任务线程 */
	public static final class BitmapTaskThread extends TaskThread
	{
		@Override
		protected final int getMaxQueueSize()
		{
			// At most 9 queued tasks, as enforced by checkQueueSize in the base thread.
			return 9;
		};

		@Override
		public final void run()
		{
			do
			{
				try
				{
					if (!isRun())
						break;
					
					int counts = getTaskSize();
					new StringBuilder("devlog 1 DptaskM  Queue.size() = ").append(counts);
					currentTask = null;
					BitmapTask task = (BitmapTask) this.taskQueue.take();
					new StringBuilder("devlog 2 DptaskM  Task = ").append(task.getTaskKey());
					PageTaskListener cb = task.getListener();
					
					cb.prepareTask(task.getTaskKey(), task.getBitmap());

					// -- 执行任务 --------------------
					currentTask = task;
					Future<BitmapTask> future = this.executor.submit(task);
					try
					{
						task = future.get();
					}
					catch (Exception e)
					{
						LogM.e("taskdev Exception ");
						e.printStackTrace();
					}

					// 打印 Task 结果
					try
					{
						if (task != null && task.getResult() != null)
						{
							StringBuilder sb = new StringBuilder();
							sb.append("devlog 3 DptaskM ");
							sb.append(" Task = ").append(task.getTaskKey());
							sb.append(", [ ").append(task.getResult().statusCode).append(", ")
									.append(task.getResult().statusMsg).append(" ]");
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					
					// -- 调结果函数 --  onTask
					try
					{
						cb.onTask(task.getTaskKey(), task.getBitmap(), task.getResult());	
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
					// -- 调结果函数 --  finishTask
					try
					{
						cb.finishTask(task.getTaskKey(), task.getBitmap());
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					
					currentTask = null;

				}
				catch (InterruptedException e)
				{
					break;
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			while (true);
		}
	}

	/** 渲染 Bitmap的任务  */
	public static final class BitmapTask extends Task<BitmapTask>
	{
		private ComicPageLoader owner;
		private RenderKey taskKey;
		private PageTaskListener listener;
		private Bitmap bitmap;
		
		private PDFWrap.Result result;
		
		public BitmapTask(ComicPageLoader owner, RenderKey taskKey, PageTaskListener listener)
		{
			this.owner = owner;
			this.taskKey = taskKey;
			this.listener = listener;
		}

		@Override
		public final BitmapTask processTask() throws Exception
		{
			
			bitmap = ComicPageLoader.CreateBitmapByIndex(taskKey.getPageIndex(), owner);
			// The result is a default Result, whether or not a bitmap was produced; a null bitmap
			// is how failure shows.
			result = new PDFWrap.Result();
			
			return this;
		}
		
		public final Bitmap getBitmap()
		{
			return bitmap;
		}
		public final RenderKey getTaskKey()
		{
			return taskKey;
		}
		
		public final PageTaskListener getListener()
		{
			return listener;
		}
		public final PDFWrap.Result getResult()
		{
			return result;
		}
		
		@Override
		public final boolean equals(Object o)
		{
			// Tasks compare equal by render key alone.
			boolean bEq = false;
			if(o != null && o instanceof BitmapTask)
			{
				BitmapTask _Task = (BitmapTask)o;
				bEq = this.taskKey.equals(_Task.getTaskKey());
			}
			return bEq;
		}
		
		@Override
		public final String toString()
		{
			StringBuffer sb = new StringBuffer();
			sb.append("[Task]").append(taskKey.toString());
			return sb.toString();
		}
	}

	/** Page Size 任务单线程  */
	public static final class PageSizeTaskThread extends TaskThread
	{
		@Override
		protected final int getMaxQueueSize()
		{
			return 9;
		};

		@Override
		public final void run()
		{
			// Every exception, including interruption, is printed and the loop goes on while isRun
			// holds. A failed task gets no callback.
			while (isRun()){
				try
				{
					int counts = getTaskSize();
					new StringBuilder("devlog 1 PstaskM  Queue.size() = ").append(counts);
					currentTask = null;
					PageSizeTask task = (PageSizeTask) taskQueue.take();
					
					currentTask = task;
					new StringBuilder("devlog 2 PstaskM  task = ").append(task);
					Future<PageSizeTask> future = this.executor.submit(task);
					
					task = future.get();
					new StringBuilder("devlog 3 PstaskM  task = ").append(task);
					PageSizeListener listener = task.getListener();
					// 结果
					PDFWrap.Result result = new PDFWrap.Result();		
					listener.onPageSize(task.getIndexKey(), task.getPageSize(), result);
					currentTask = null;
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	
	public static final class PageSizeTask extends Task<PageSizeTask>
	{
		private ComicPageLoader owner;
		private PageKey indexKey;
		private PageSizeListener listener;
		private PageSize pageSize;
		
		public PageSizeTask(ComicPageLoader owner, PageKey indexKey, PageSizeListener listener)
		{
			this.owner = owner;
			this.indexKey = indexKey;
			this.listener = listener;
		}

		@Override
		public final PageSizeTask processTask()
		{
			// The size is measured by decoding the full bitmap; when decoding fails, pageSize
			// stays null.
			Bitmap bitmap = ComicPageLoader.CreateBitmapByIndex(indexKey.getPageIndex(), owner);
			if(bitmap != null){
				pageSize = new PageSize(bitmap.getWidth(), bitmap.getHeight());
			}
			
			return this;
		}
		
		public final int getPageIndex()
		{
			return indexKey.getPageIndex();
		}
		
		public final PageSize getPageSize()
		{
			return pageSize;
		}
		
		public final PageKey getIndexKey()
		{
			return indexKey;
		}
		
		public final PageSizeListener getListener()
		{
			return listener;
		}
		
		
		@Override
		public final String toString()
		{
			StringBuffer sb = new StringBuffer();
			
			sb.append("PageTask[ ").append(indexKey).append(" ]");
			return sb.toString();
		}
	}



}
