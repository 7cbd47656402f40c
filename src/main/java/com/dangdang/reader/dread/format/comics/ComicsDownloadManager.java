/*
 * Queues comic chapters and hands them to the ComicsZipPart one at a time. addDownload appends to
 * downloadData and starts the head of the queue through downloadNextChapter when the manager is
 * idle or finished; when it is paused, it restarts the current chapter instead. Each started
 * download gets a First- or ResumeChapterDownloadListener, whose UI-thread task calls back into
 * finishCurrentChapter or downloadNextChapter, so the queue advances through callbacks rather than
 * a loop. Caller listeners and resume flags live in maps keyed by the chapter id as a string. Once
 * destroy nulls context, finishing, pausing and the broadcasts all stop.
 */
package com.dangdang.reader.dread.format.comics;

import android.content.Context;
import android.content.Intent;

import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.format.comics.part.ComicsZipPart;
import com.dangdang.reader.dread.format.part.ChapterContainer;
import com.dangdang.reader.dread.format.part.PartChapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载管理
 */
public final class ComicsDownloadManager {
	private ComicsZipPart partManager;

	/**下载数据*/
	List<Chapter> downloadData = new ArrayList<Chapter>(); 
	/**已经下载数据*/
	private List<Chapter> hasDownloadData; 
	/**当前下载信息*/
	PartChapter curPartChapter;
	/**
	 * This manager-wide state is separate from each chapter's own download state;
	 * downloadNextChapter sets 3 when the queue runs empty, and addDownload treats 3 like idle.
	 */
	private int downloadState = 0; //1:downloading, 2:downloadPause 3:download 0:idle
	
	Context context;

	/**
	 * Keyed by "" + chapter id and filled only by the single-chapter addDownload; the download
	 * tasks check it to decide between dropping a failed chapter and pausing on it.
	 */
	Map<String, ChapterContainer.ChapterDownloadListener> downloadListeners = new HashMap<String, ChapterContainer.ChapterDownloadListener>();
	/**
	 * Written only when the key is absent, so the first resume value given for a chapter holds
	 * until a download task removes it.
	 */
	Map<String, Boolean> resumeFlags = new HashMap<String, Boolean>();
	
	public ComicsDownloadManager(ComicsZipPart partManager, Context context) {
		this.partManager = partManager;
		this.context = context;
		this.downloadData = new ArrayList<Chapter>();
		this.hasDownloadData = new ArrayList<Chapter>();						
	}
	
	public final PartChapter getCurPartChapter() {
		return this.curPartChapter;
	}
	
	public final void setCurPartChapter(PartChapter partChapter) {
		this.curPartChapter = partChapter;
	}
	
	public final List<Chapter> getDownloadData() {
		return this.downloadData;
	}
	
	public final List<Chapter> getHasDownloadData() {
		return this.hasDownloadData;
	}
	
	public final void resetHasDownloadData() {
		hasDownloadData.clear();
	}

	/**
	 * 删除已经下载的数据
	 * 
	 * @param removeData
	 *            要删除的数据
	 */
	public final void deleteHasDownloadData(List<Chapter> removeData) {
		if (removeData != null && removeData.size() != 0) {
			hasDownloadData.removeAll(removeData);
		}
	}
	
	public final void deleteDowningData(List<Chapter> removeData) {
		if (removeData == null || removeData.size() == 0) {
			return;
		}
		
		// contains relies on Chapter equality; if the running chapter is removed, the manager
		// drops to idle so that the next addDownload starts the new queue head instead of
		// resuming.
		if (curPartChapter != null && removeData.contains(curPartChapter)) {
			downloadState = 0;
			curPartChapter.setDownloadState(0);
		}
		
		for (Chapter chapter : removeData) {
			if (chapter == null || !(chapter instanceof PartChapter)) {
				continue;
			}
			
			String chapterId = "" + ((PartChapter) chapter).getId();
			if (downloadListeners.containsKey(chapterId)) {
				downloadListeners.remove(chapterId);
			}
		}
		
		// 有还在下载的任务。。。
		downloadData.removeAll(removeData);
		// Every chapter still queued gets setMyDownloadState(0); the cast assumes the queue holds
		// only PartChapter objects.
		if (downloadData.size() != 0) {
			for (int i = 0 ; i < downloadData.size(); i++) {
				((PartChapter) downloadData.get(i)).setMyDownloadState(0);
			}
		}
	}
	
	/**
	 * 增加已经下载数据
	 * 
	 * @param addData
	 *            下载数据
	 */
	public final void addHasDownloadData(List<Chapter> addData) {
		if (addData != null && addData.size() != 0) {
			hasDownloadData.addAll(addData);
		}
	}	
	
	/**
	 * 是否下载是空闲状态
	 */
	public final boolean isDownloadIdle() {
		return this.downloadState == 0;
	}	
	
	/**
	 * 是否下载是繁忙状态
	 */
	public final boolean isDownloading() {
		return this.downloadState == 1;
	}
	
	/**
	 * 是否下载是暂停
	 */
	public final boolean isDownloadPause() {
		return this.downloadState == 2;
	}	
	
	/**
	 * 是否下载是完成
	 */
	public final boolean isDownloadFinish() {
		return this.downloadState == 3;
	}	
	
	/**
	 * 增加下载list
	 * @param to_download
	 */
	public final void addDownload(List<Chapter> to_download) {
		if (to_download != null && to_download.size() > 0) {
			this.downloadData.addAll(to_download);
		}

		// Idle or finished starts the queue head, and paused resumes curPartChapter; while
		// downloading, nothing starts and the new chapters wait for the running one to finish.
		if (isDownloadIdle() || isDownloadFinish()) {
			downloadNextChapter();
		} else if (isDownloadPause()) {
			downloadCurrentChapter();
		}

		if (context != null) {
			Intent intent = new Intent("android.dang.action.update.download.comics.chapter.state");
			context.sendBroadcast(intent);
		}
	}	
	
	/**
	 * 增加单个章节下载
	 * @param chapter
	 * @param resume
	 * @param listener
	 */
	public final void addDownload(Chapter chapter, boolean resume, ChapterContainer.ChapterDownloadListener listener) {
		// A chapter already queued is not added twice; the listener check below skips all further
		// work for a chapter whose listener is already registered.
		if (chapter != null && !downloadData.contains(chapter)) {
			this.downloadData.add(chapter);
		}
		// The cast runs even for a null chapter, so callers must pass a non-null PartChapter.
		String resourceID = "" + ((PartChapter)chapter).getId();
		if (!downloadListeners.containsKey(resourceID)) {
			downloadListeners.put(resourceID,listener);
			if (!resumeFlags.containsKey(resourceID)) {
				resumeFlags.put(resourceID,resume);
			}
			((PartChapter)chapter).setDownloadState(2);
			
			if (isDownloadIdle() || isDownloadFinish()) {
				downloadNextChapter();
			} else if (isDownloadPause()) {
				downloadCurrentChapter();
			}
			if (context != null) {
				Intent intent = new Intent("android.dang.action.update.download.comics.chapter.state");
				context.sendBroadcast(intent);
			}	
		}	
	}
	
	/**
	 * 判断文件是否存在
	 */
	public final boolean checkChapterExist(Chapter chapter) {
		return partManager.checkChapterExist(chapter);
	}
	
	/**
	 * Package-visible so the download tasks can advance the queue. It always takes element 0; the
	 * head leaves the list only through finishCurrentChapter or a task's failure branch, which
	 * lets the next call pick the following chapter.
	 */
	final void downloadNextChapter() {
		if (downloadData.size() == 0) {
			downloadState = 3;
		} else {
			this.curPartChapter = (PartChapter)downloadData.get(0);  //get first one 
			curPartChapter.setDownloadState(3);
			// A chapter whose file already exists is finished at once, without starting a
			// download for it.
			if (partManager.checkChapterExist(curPartChapter)) {
				finishCurrentChapter();
				return;
			}
			
			downloadState = 1;
			String chapterid = curPartChapter.getId()+"";
			boolean resume = false;
			if (resumeFlags.containsKey(chapterid))  {
				resume = resumeFlags.get(chapterid);
			}
			
			long filesize = curPartChapter.getFileSize();

			// Resume defaults to false when no flag is stored; only the path before the first
			// colon is passed, e.g. "a/b.zip:3" sends "a/b.zip".
			partManager.downloadChapter(curPartChapter.getId()+"", curPartChapter.getPath().split(":")[0], filesize, resume, new FirstChapterDownloadListener(this));			

		}
	}
	
	/**
	 * Reached only from the paused state; it reuses curPartChapter, so a chapter must already have
	 * been started.
	 */
	private void downloadCurrentChapter () {
		
		downloadState = 1;
		String chapterid = curPartChapter.getId()+"";
		curPartChapter.setDownloadState(3);
		boolean resume = false;
		if (resumeFlags.containsKey(chapterid)) {
			resume = resumeFlags.get(chapterid);
		}

		long filesize = curPartChapter.getFileSize();
		partManager.downloadChapter(curPartChapter.getId()+"", curPartChapter.getPath().split(":")[0], filesize, resume, new ResumeChapterDownloadListener(this));
	}
	
	
	/**
	 * With a null context this does nothing: the chapter keeps its state, stays at the head of the
	 * queue and no next download begins.
	 */
	final void finishCurrentChapter() {
		if (context != null) {
			curPartChapter.setDownloadState(5);
			hasDownloadData.add(curPartChapter);
			downloadData.remove(curPartChapter);
			
			// 发送广播，通知下载完成
			Intent intent = new Intent("android.dang.action.download.one.chapter.comics.finish");
			intent.putExtra("android.dang.extra.book.download.one.chapter.comics.path", curPartChapter.getPath());
			context.sendBroadcast(intent);
			

			// When the next chapter's file already exists, downloadNextChapter calls back here, so
			// a run of existing files finishes in one chain of nested calls.
			downloadNextChapter();			
		}//判断activity是否退出		
	}
	
	/**
	 * 暂停下载
	 */
	public final void pauseDownload() {
		if (context != null) {
			downloadState = 2;
			curPartChapter.setDownloadState(4);
			
			Intent intent = new Intent("android.dang.action.update.download.comics.chapter.state");
			context.sendBroadcast(intent);
			
			// The pause request uses the same id and colon-trimmed path that started the download,
			// and it goes out after the state broadcast.
			partManager.pausedownloadChapter(curPartChapter.getId()+"", curPartChapter.getPath().split(":")[0], false);
		}
	}	
	
	/**
	 * 释放资源
	 */
	public final void destroy() {
		// Nulling context first means later result and progress callbacks from the listeners skip
		// their work.
		downloadData.clear();
		hasDownloadData.clear();
		context = null;
		if (curPartChapter != null) {
			partManager.pausedownloadChapter(curPartChapter.getId()+"", curPartChapter.getPath().split(":")[0], false);
		}
	}
	
	public final void reLoad() {
		// Resets the ComicsApp from the part package, not the ComicsApp class in this package.
		com.dangdang.reader.dread.format.comics.part.ComicsApp.getComicsApp().reset();
	}
}
