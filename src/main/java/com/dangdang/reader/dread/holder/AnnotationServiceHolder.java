/*
 * Builds a MarkService and a NoteService from one Context at construction, hands them out through
 * getters, and closes both databases together in destory.
 */
package com.dangdang.reader.dread.holder;

import android.content.Context;

import com.dangdang.reader.dread.service.MarkService;
import com.dangdang.reader.dread.service.NoteService;

public final class AnnotationServiceHolder {

	private MarkService markService;
	private NoteService noteService;

	/**
	 * Both services are created here, so the getters never return null.
	 */
	public AnnotationServiceHolder(Context context) {
		markService = new MarkService(context);
		noteService = new NoteService(context);
	}

	public final MarkService getMarkService() {
		return markService;
	}

	public final NoteService getNoteService() {
		return noteService;
	}

	public final void destory() {
		markService.closeDB();
		noteService.closeDB();
	}
}
