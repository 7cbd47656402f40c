/*
 * Mutable holder for one span of text to be spoken and its start and end element indexes. The int
 * getters turn a missing index into -1, which isIllegality relies on to reject incomplete or
 * reversed ranges.
 */
package com.dangdang.reader.dread.data;

import com.dangdang.reader.dread.jni.BaseJniWarp.ElementIndex;

/**
 * The text of one paragraph (or a part of it) between two element indexes, as read aloud by TTS.
 * A tip is a message spoken instead of book text.
 */
public class ParagraphText {

	private ElementIndex startEmtIndex;
	private ElementIndex endEmtIndex;
	private String text;
	private boolean tip;

	public ElementIndex getStartEmtIndex() {
		return startEmtIndex;
	}

	public void setStartEmtIndex(ElementIndex startEmtIndex) {
		this.startEmtIndex = startEmtIndex;
	}

	public ElementIndex getEndEmtIndex() {
		return endEmtIndex;
	}

	public void setEndEmtIndex(ElementIndex endEmtIndex) {
		this.endEmtIndex = endEmtIndex;
	}

	public int getStartIndexToInt() {
		return startEmtIndex == null ? -1 : startEmtIndex.getIndex();
	}

	public int getEndIndexToInt() {
		return endEmtIndex == null ? -1 : endEmtIndex.getIndex();
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getTextLen() {
		// Null text counts as length 0.
		return text == null ? 0 : text.length();
	}

	public boolean isTip() {
		return tip;
	}

	public void setTip(boolean tip) {
		this.tip = tip;
	}

	/** True when the range is missing or reversed, so there is nothing to read. */
	public boolean isIllegality() {
		// A one-element range such as 5 to 5 is legal; 5 to 3, a null end or a negative start is
		// not.
		return startEmtIndex == null || endEmtIndex == null
				|| getStartIndexToInt() < 0 || getEndIndexToInt() < getStartIndexToInt();
	}
}
