/*
 * Runs a full mark, note and progress sync for one book each time the start broadcast arrives.
 * onReceive collects the marks and notes whose cloudStatus is "-1", sends them with the progress
 * in one request, and attaches a SyncHandler that remembers the book. When the answer arrives on
 * the main thread, onSynced merges it into the local stores, stores the cloud progress in the
 * static map and broadcasts that the book changed. The reader collects that progress with
 * takeCloudProgress. keep and take share the class lock, so a put and a remove never interleave on
 * the map.
 */
package com.dangdang.reader.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.dread.data.BookMark;
import com.dangdang.reader.dread.data.BookNote;
import com.dangdang.reader.dread.service.MarkService;
import com.dangdang.reader.dread.service.NoteService;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.UpdateBookCloudReadInfoRequest;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.zframework.plugin.AppUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Syncs a book's marks, notes and reading progress with the cloud when the reader asks
 * (android.dang.action.sync.start: productId, isBought, and progress at leaving the book). The
 * marks and notes made here and not sent yet (cloud status -1) go up with the progress; the
 * cloud's answer, all the book's marks, notes and its progress, comes down into the local lists,
 * and the reader is told (android.dang.action.sync.progress), the cloud's progress kept for it.
 */
public class CloudSyncReceiver extends BroadcastReceiver {

	public static final String ACTION_SYNC_START = "android.dang.action.sync.start";
	public static final String ACTION_SYNC_PROGRESS = "android.dang.action.sync.progress";

	/** productId -> the cloud's progress {chaptersIndex, characterStartIndex, clientOperateTime}. */
	private static final Map<String, JSONObject> cloudProgress = new HashMap<String, JSONObject>();

	/** The cloud's progress of the book, got by the last sync; null when it has none. Taken once. */
	public static synchronized JSONObject takeCloudProgress(String productId) {
		return cloudProgress.remove(productId);
	}

	private static synchronized void keepCloudProgress(String productId, JSONObject progress) {
		cloudProgress.put(productId, progress);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String productId = intent.getStringExtra("productId");
		AccountManager account = new AccountManager(context);
		// Without a productId or a logged-in account nothing is read and no request is made.
		if (TextUtils.isEmpty(productId) || !account.isLogin()) {
			return;
		}
		// The services and the handler get the application context, since the receiver's own
		// context is not valid after onReceive returns.
		Context app = context.getApplicationContext();
		// A missing extra counts as 0.
		int isBought = intent.getIntExtra("isBought", 0);
		JSONArray marks = new JSONArray();
		for (BookMark mark : new MarkService(app).getBookMarkList(productId, isBought)) {
			if ("-1".equals(mark.cloudStatus)) {
				JSONObject item = new JSONObject();
				item.put("chaptersIndex", mark.chapterIndex);
				// A mark is a single position, so its start and end are both elementIndex.
				item.put("characterStartIndex", mark.elementIndex);
				item.put("characterEndIndex", mark.elementIndex);
				item.put("chapterName", mark.chapterName);
				item.put("markInfo", mark.markText);
				item.put("bookModVersion", mark.bookModVersion);
				item.put("clientOperateTime", mark.markTime);
				item.put("status", 1);
				marks.add(item);
			}
		}
		JSONArray notes = new JSONArray();
		// The newest noteTime among the notes being sent, or 0 when none are sent. For example,
		// notes at 100 and 250 give 250.
		long noteModifyTime = 0;
		for (BookNote note : new NoteService(app).getBookNoteListByBookId(productId, isBought)) {
			if ("-1".equals(note.cloudStatus)) {
				JSONObject item = NoteService.toCloud(note, account.getUserId());
				// chapterName is added on top of what NoteService.toCloud builds.
				item.put("chapterName", note.chapterName);
				notes.add(item);
				noteModifyTime = Math.max(noteModifyTime, note.noteTime);
			}
		}
		String progress = intent.getStringExtra("progress");
		UpdateBookCloudReadInfoRequest request = new UpdateBookCloudReadInfoRequest(account.getUserId(), productId,
				marks.toJSONString(), notes.toJSONString(), progress, noteModifyTime, "read");
		// The handler carries productId and isBought so the answer is applied to the same book,
		// even if others sync in the meantime.
		request.setDefaultHandler(new SyncHandler(app, productId, isBought));
		AppUtil.getInstance(app).getRequestQueueManager().sendRequest(request, null);
	}

	/**
	 * The cloud's answer: what is not here yet is kept, what was sent (the cloud holds it, as of
	 * its time) counts as synced; what was made after the request went stays to be sent.
	 */
	static void onSynced(Context context, String productId, int isBought, JSONObject data) {
		MarkService markService = new MarkService(context);
		// The local list is read once, before any change. The loops below compare against this
		// snapshot, so marks saved or deleted during this pass are not seen by them.
		List<BookMark> localMarks = markService.getBookMarkList(productId, isBought);
		JSONArray marks = data.getJSONArray("marks");
		for (BookMark mark : localMarks) {
			// A sent mark counts as synced only if the cloud holds the same chapter, start and
			// clientOperateTime. For example, a local {3, 120, 5000} matches a cloud item {3, 120,
			// 5000}, while a mark made after the request went has no item with its time and keeps
			// "-1".
			if ("-1".equals(mark.cloudStatus) && inCloud(marks, mark.chapterIndex, mark.elementIndex, mark.markTime)) {
				// The mark is rewritten by deleting it and saving it again, so that the stored row
				// carries the new cloudStatus.
				markService.deleteBookMark(mark);
				mark.cloudStatus = "1";
				markService.saveBookMark(mark);
			}
		}
		// A missing marks array skips the loop, since the null test is part of the loop condition.
		for (int i = 0; marks != null && i < marks.size(); i++) {
			JSONObject item = marks.getJSONObject(i);
			// A mark deleted in the cloud removes every local mark at the same chapter and start,
			// whatever its time or version.
			if (item.getIntValue("status") == -1) {
				// deleted in the cloud: so is the copy here
				for (BookMark mark : localMarks) {
					if (mark.chapterIndex == item.getIntValue("chaptersIndex")
							&& mark.elementIndex == item.getIntValue("characterStartIndex")) {
						markService.deleteBookMark(mark);
					}
				}
			}
			// Deleted items are never added. A mark already present by chapter and start is not
			// duplicated, even if its text or time differ.
			if (item.getIntValue("status") == -1 || hasMark(localMarks, item)) {
				continue;
			}
			BookMark mark = new BookMark();
			mark.pId = productId;
			mark.isBought = isBought;
			mark.chapterIndex = item.getIntValue("chaptersIndex");
			mark.elementIndex = item.getIntValue("characterStartIndex");
			mark.chapterName = item.getString("chapterName");
			mark.markText = item.getString("markInfo");
			mark.bookModVersion = item.getString("bookModVersion");
			mark.markTime = item.getLongValue("clientOperateTime");
			mark.status = "1";
			// Marks from the cloud are stored as valid and synced, so they are not sent back on
			// the next sync.
			mark.cloudStatus = "1";
			markService.saveBookMark(mark);
		}

		NoteService noteService = new NoteService(context);
		List<BookNote> localNotes = noteService.getBookNoteListByBookId(productId, isBought);
		JSONArray notes = data.getJSONArray("notes");
		for (BookNote note : localNotes) {
			// Notes use the same test as marks: chapter, start and clientOperateTime equal to
			// noteTime.
			if ("-1".equals(note.cloudStatus) && inCloud(notes, note.chapterIndex, note.noteStart, note.noteTime)) {
				// Notes are deleted by position (book, bought flag, chapter, start, end), not by
				// object.
				noteService.deleteBookNote(productId, isBought, note.chapterIndex, note.noteStart, note.noteEnd);
				note.cloudStatus = "1";
				noteService.saveBookNote(note);
			}
		}
		for (int i = 0; notes != null && i < notes.size(); i++) {
			JSONObject item = notes.getJSONObject(i);
			if (item.getIntValue("status") == -1) {
				// deleted in the cloud: so is the copy here
				noteService.deleteBookNote(productId, isBought, item.getIntValue("chaptersIndex"),
						item.getIntValue("characterStartIndex"), item.getIntValue("characterEndIndex"));
			}
			// A note matches only when chapter, start and end all agree, which is stricter than
			// the test for marks.
			if (item.getIntValue("status") == -1 || hasNote(localNotes, item)) {
				continue;
			}
			BookNote note = new BookNote();
			note.bookId = productId;
			note.isBought = isBought;
			note.chapterIndex = item.getIntValue("chaptersIndex");
			note.noteStart = item.getIntValue("characterStartIndex");
			note.noteEnd = item.getIntValue("characterEndIndex");
			note.chapterName = item.getString("chapterName");
			note.sourceText = item.getString("callOutInfo");
			note.noteText = item.getString("noteInfo");
			note.bookModVersion = item.getString("bookModVersion");
			note.drawLineColor = item.getIntValue("drawLineColor");
			note.noteTime = item.getLongValue("clientOperateTime");
			// modifyTime stores the same clientOperateTime as text.
			note.modifyTime = String.valueOf(note.noteTime);
			note.status = "1";
			note.cloudStatus = "1";
			noteService.saveBookNote(note);
		}

		JSONObject progress = data.getJSONObject("progress");
		// When the answer has no progress, the map keeps whatever was stored before and not yet
		// taken.
		if (progress != null) {
			keepCloudProgress(productId, progress);
		}
		// Sent after all database writes, so whoever hears it reads the merged lists. setPackage
		// keeps the broadcast inside this app, and it goes out even when no progress came.
		context.sendBroadcast(new Intent(ACTION_SYNC_PROGRESS).setPackage(context.getPackageName())
				.putExtra("productId", productId));
	}

	private static boolean inCloud(JSONArray items, int chapterIndex, int start, long time) {
		// A null array matches nothing.
		for (int i = 0; items != null && i < items.size(); i++) {
			JSONObject item = items.getJSONObject(i);
			if (item.getIntValue("chaptersIndex") == chapterIndex && item.getIntValue("characterStartIndex") == start
					&& item.getLongValue("clientOperateTime") == time) {
				return true;
			}
		}
		return false;
	}

	private static boolean hasMark(List<BookMark> marks, JSONObject item) {
		for (BookMark mark : marks) {
			if (mark.chapterIndex == item.getIntValue("chaptersIndex")
					&& mark.elementIndex == item.getIntValue("characterStartIndex")) {
				return true;
			}
		}
		return false;
	}

	private static boolean hasNote(List<BookNote> notes, JSONObject item) {
		for (BookNote note : notes) {
			if (note.chapterIndex == item.getIntValue("chaptersIndex")
					&& note.noteStart == item.getIntValue("characterStartIndex")
					&& note.noteEnd == item.getIntValue("characterEndIndex")) {
				return true;
			}
		}
		return false;
	}

	/** 101: the cloud answered with the book's read info; 102: the sync failed, nothing changes. */
	private static final class SyncHandler extends Handler {
		private final Context context;
		private final String productId;
		private final int isBought;

		SyncHandler(Context context, String productId, int isBought) {
			// Bound to the main looper, so onSynced and its database writes run on the main
			// thread.
			super(Looper.getMainLooper());
			this.context = context;
			this.productId = productId;
			this.isBought = isBought;
		}

		@Override
		public void handleMessage(Message msg) {
			// A reply of 101 whose result is not a JSONObject is dropped as well.
			if (msg.what == 101 && msg.obj instanceof RequestResult
					&& ((RequestResult<?>) msg.obj).getResult() instanceof JSONObject) {
				onSynced(context, productId, isBought, (JSONObject) ((RequestResult<?>) msg.obj).getResult());
			}
		}
	}
}
