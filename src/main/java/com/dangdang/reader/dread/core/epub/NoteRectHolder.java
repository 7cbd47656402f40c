/*
 * Keeps, for the whole process, lists of note rects keyed by chapter and page; adding creates a
 * page's list on first use, deleting removes an entry equal by chapter and range, and both lock
 * the holder.
 */
package com.dangdang.reader.dread.core.epub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rects of the notes with text on the pages shown, by chapter and page; a deleted note's
 * rect is taken away so that its mark is no longer hit.
 */
public final class NoteRectHolder {

	private static final NoteRectHolder holder = new NoteRectHolder();

	private final Map<String, List<NoteRect>> noteRects = new HashMap<String, List<NoteRect>>();

	private NoteRectHolder() {
	}

	public static NoteRectHolder getHolder() {
		return holder;
	}

	private static String key(int chapterIndex, int pageIndex) {
		// Chapter 3, page 7 gives the key "3-7".
		return chapterIndex + "-" + pageIndex;
	}

	public synchronized void addNoteRect(int chapterIndex, int pageIndex, NoteRect noteRect) {
		String key = key(chapterIndex, pageIndex);
		List<NoteRect> rects = noteRects.get(key);
		if (rects == null) {
			rects = new ArrayList<NoteRect>();
			noteRects.put(key, rects);
		}
		rects.add(noteRect);
	}

	/** Takes away the rect of the note (same chapter and range) on the page of the chapter. */
	public synchronized void deleteNoteRect(int chapterIndex, int pageIndex, NoteRect noteRect) {
		List<NoteRect> rects = noteRects.get(key(chapterIndex, pageIndex));
		if (rects != null) {
			// List.remove takes out only the first equal entry, and its rect need not match.
			rects.remove(noteRect);
		}
	}
}
