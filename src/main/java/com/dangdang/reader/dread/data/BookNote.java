/*
 * Plain record of a note or underline that is also a footprint entry. Whether it counts as a note
 * or an underline is worked out from noteText each time getContentType is called, not stored. As a
 * footprint, its content is the marked source text and its position is the start of the range.
 */
package com.dangdang.reader.dread.data;

import android.text.TextUtils;

/**
 * A note or underline over a text range (noteStart..noteEnd) of one chapter.
 */
public class BookNote implements IFootprintData {

	public int id = -1;
	public String bookId;
	public String bookPath;
	public int chapterIndex;
	public String chapterName;
	public int noteStart;
	public int noteEnd;
	public String sourceText;
	public String noteText;
	public long noteTime;
	public int isBought;
	public String status;
	public String cloudStatus;
	public String modifyTime;
	public String bookModVersion;
	public int drawLineColor;

	public int getId() {
		return id;
	}

	public int getChapterIndex() {
		return chapterIndex;
	}

	public String getChapterName() {
		return chapterName;
	}

	public int getNoteStart() {
		return noteStart;
	}

	public int getNoteEnd() {
		return noteEnd;
	}

	public String getSourceText() {
		return sourceText;
	}

	public String getNoteText() {
		return noteText;
	}

	public void setNoteText(String noteText) {
		this.noteText = noteText;
	}

	public long getNoteTime() {
		return noteTime;
	}

	public void setNoteTime(long noteTime) {
		this.noteTime = noteTime;
	}

	public int getIsBought() {
		return isBought;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setCloudStatus(String cloudStatus) {
		this.cloudStatus = cloudStatus;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	public String getBookModVersion() {
		return bookModVersion;
	}

	public int getDrawLineColor() {
		return drawLineColor;
	}

	public void setDrawLineColor(int drawLineColor) {
		this.drawLineColor = drawLineColor;
	}

	@Override
	public long getAddTime() {
		return noteTime;
	}

	/**
	 * TextUtils.isEmpty treats null and empty text alike, so both make an underline; giving it
	 * text through setNoteText turns the entry into a note.
	 */
	@Override
	public CONTENT_TYPE getContentType() {
		// A note without text is a plain underline.
		return TextUtils.isEmpty(noteText) ? CONTENT_TYPE.UNDERLINE : CONTENT_TYPE.NOTE;
	}

	/**
	 * The marked book text, not the reader's own note, is returned as the footprint content.
	 */
	@Override
	public String getContent() {
		return sourceText;
	}

	/**
	 * The start of the range serves as the entry's position, so jumping to it lands at the
	 * beginning of the marked text.
	 */
	@Override
	public int getElementIndex() {
		return noteStart;
	}

	/**
	 * Sorted by noteTime, so calling setNoteTime moves the entry within a sorted list.
	 */
	@Override
	public int compareTo(IFootprintData data) {
		// Newest first, as on the footprints screen.
		return Long.compare(data.getAddTime(), this.getAddTime());
	}
}
