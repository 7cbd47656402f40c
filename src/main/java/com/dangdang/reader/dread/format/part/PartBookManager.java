/*
 * Loads a part-read book's chapter list from the server one index range at a time and merges each
 * reply into lists it keeps for the current book, so later ranges add to earlier ones.
 * getChapterList records the listener and the book, then sends a request whose reply reaches
 * ResultHandler on the main thread together with the caller's direction. onLoaded merges the reply
 * under the lock, rebuilds chapters, nav points and volume headings from everything kept, and
 * reports them. Replies for a book other than the current one are dropped, and resetList or a
 * change of book clears what was kept.
 */
package com.dangdang.reader.dread.format.part;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dangdang.reader.DDApplication;
import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.request.GetPartChapterListRequest;
import com.dangdang.reader.utils.DangdangFileManager;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.plugin.AppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the chapter lists of books read in parts from the server, a range of indexes at a time,
 * and keeps what was loaded of the book last asked for, so that later ranges add to it. One
 * listener at a time is told the result; a screen that goes away resets it.
 */
public final class PartBookManager implements ChapterListLoader {

	/**
	 * Created lazily by getIntance, which is synchronized so only one instance is ever made.
	 */
	private static PartBookManager instance;

	private ChapterListListener listener;
	/**
	 * The book whose chapters are kept; it is null after resetList, and it is guarded by this
	 * together with both lists.
	 */
	private String bookId;
	/**
	 * Kept sorted by chapter index with no index twice, because merge is the only code that adds
	 * to it.
	 */
	private final List<PartChapterObj> chapterObjs = new ArrayList<PartChapterObj>();
	/**
	 * Replaced as a whole whenever a reply carries volumes; a reply without volumes leaves it
	 * unchanged.
	 */
	private final List<PartVolumeObj> volumeObjs = new ArrayList<PartVolumeObj>();
	private final Handler handler = new ResultHandler(this);

	private PartBookManager() {
	}

	public static synchronized PartBookManager getIntance() {
		if (instance == null) {
			instance = new PartBookManager();
		}
		return instance;
	}

	/**
	 * Static, so it holds the manager only through its own field. It runs on the main looper, so
	 * onLoaded, onFailed and every listener call happen on the main thread. msg.obj is the request
	 * and arg1 the direction that directionHandler copied in.
	 */
	private static final class ResultHandler extends Handler {
		private final PartBookManager manager;

		ResultHandler(PartBookManager manager) {
			super(Looper.getMainLooper());
			this.manager = manager;
		}

		@Override
		public void handleMessage(Message msg) {
			GetPartChapterListRequest request = (GetPartChapterListRequest) msg.obj;
			if (msg.what == GetPartChapterListRequest.MSG_SUCCESS) {
				manager.onLoaded(request, msg.arg1);
			} else {
				manager.onFailed(request, msg.arg1);
			}
		}
	}

	public ChapterListListener getListener() {
		return listener;
	}

	/**
	 * A reply that arrives after this call is still merged into the kept lists but is reported to
	 * nobody.
	 */
	public void resetListener() {
		listener = null;
	}

	/** Forgets the chapters loaded so far. */
	public synchronized void resetList() {
		bookId = null;
		chapterObjs.clear();
		volumeObjs.clear();
	}

	@Override
	public void getChapterList(String bookId, int beginIndex, int endIndex, ChapterListListener listener) {
		getChapterList(bookId, beginIndex, endIndex, 0, listener);
	}

	@Override
	public void getChapterList(String bookId, int beginIndex, int endIndex, final int direction, ChapterListListener listener) {
		// Set outside the lock, and the last caller wins: replies to earlier requests that are
		// still pending are reported to this listener.
		this.listener = listener;
		synchronized (this) {
			// A different or null book id drops what was kept, while the same id keeps it, so
			// ranges accumulate. For example, loading 0 to 49 and then 50 to 99 of one book
			// reports 100 chapters the second time.
			if (bookId == null || !bookId.equals(this.bookId)) {
				resetList();
				this.bookId = bookId;
			}
		}
		// The request's own handler carries no direction. This per-request handler copies each
		// message into the shared handler with the direction in arg1, so concurrent requests with
		// different directions do not mix.
		Handler directionHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				Message result = handler.obtainMessage(msg.what, direction, 0, msg.obj);
				handler.sendMessage(result);
			}
		};
		GetPartChapterListRequest request = new GetPartChapterListRequest(bookId, beginIndex, endIndex, directionHandler);
		AppUtil.getInstance(DDApplication.getApplication()).getRequestQueueManager()
				.sendRequest(request, PartBookManager.class.getSimpleName());
	}

	/** Whether chapters of the book have been downloaded. */
	@Override
	public boolean checkDirExist(String bookId) {
		// A missing directory makes list return null, and an empty one gives length 0; both count
		// as nothing downloaded.
		File dir = new File(DangdangFileManager.getPartBookDir(bookId));
		String[] files = dir.list();
		return files != null && files.length > 0;
	}

	private void onLoaded(GetPartChapterListRequest request, int direction) {
		List<Chapter> chapters = new ArrayList<Chapter>();
		List<Book.BaseNavPoint> navPoints = new ArrayList<Book.BaseNavPoint>();
		List<Book.BaseNavPoint> volumes = new ArrayList<Book.BaseNavPoint>();
		synchronized (this) {
			// Drops a late reply once the book has changed. After resetList, bookId is null, so
			// equals fails and every reply is dropped until the next getChapterList.
			if (!request.getMediaId().equals(bookId)) {
				LogM.d(getClass().getSimpleName(), " chapter list of another book dropped " + request.getMediaId());
				return;
			}
			merge(request.getChapterList());
			// An empty volume list keeps the earlier headings, so a range that comes without
			// volume data does not erase them.
			if (!request.getVolumeList().isEmpty()) {
				volumeObjs.clear();
				volumeObjs.addAll(request.getVolumeList());
			}
			String dir = DangdangFileManager.getPartBookDir(bookId);
			// Rebuilds the lists from every kept chapter, not only the new ones, so the listener
			// always receives the full list loaded so far.
			for (PartChapterObj obj : chapterObjs) {
				// The file path is the part directory string with the id appended directly; no
				// separator is added here.
				PartChapter chapter = new PartChapter(dir + obj.getId());
				chapter.setId(obj.getId());
				chapter.setIndex(obj.getIndex());
				chapter.setTitle(obj.getTitle());
				chapter.setIsFree(obj.getIsFree());
				chapter.setWordCnt(obj.getWordCnt());
				chapter.setWordCntTotal(obj.getWordCntTotal());
				chapter.setShowIndex(obj.getShowIndex());
				chapter.setResourceSize(obj.getResourceSize());
				chapters.add(chapter);
				navPoints.add(new PartBook.PartNavPoint(obj.getId(), obj.getTitle(), chapter.getPath(), obj.getIsFree()));
			}
			for (PartVolumeObj volume : volumeObjs) {
				volumes.add(new PartBook.PartVolumeNavPoint(volume.getTitle(), volume.getCount()));
			}
		}
		if (listener != null) {
			// Called outside the lock, with this reply's own chapter count and the total kept; for
			// example, 50 chapters kept plus 50 new ones gives 50 and 100.
			listener.onGetSuccess(direction, request.getChapterList().size(), volumes, chapters, navPoints, chapters.size());
		}
	}

	/** Adds the loaded chapters to those kept, in index order, a chapter loaded again replacing its old entry. */
	private void merge(List<PartChapterObj> loaded) {
		for (PartChapterObj obj : loaded) {
			int at = 0;
			while (at < chapterObjs.size() && chapterObjs.get(at).getIndex() < obj.getIndex()) {
				at++;
			}
			if (at < chapterObjs.size() && chapterObjs.get(at).getIndex() == obj.getIndex()) {
				chapterObjs.set(at, obj);
			} else {
				chapterObjs.add(at, obj);
			}
		}
	}

	/**
	 * The kept lists stay as they were; only the request's error code and the direction are passed
	 * on.
	 */
	private void onFailed(GetPartChapterListRequest request, int direction) {
		if (listener != null) {
			listener.onGetFailed(direction, request.getErrorCode());
		}
	}
}
