/*
 * A Serializable tag with its id, its name and a selection flag that starts false and changes only
 * through setIsSelect.
 */
package com.dangdang.reader.domain;

/**
 * An interest tag that the user can pick.
 */
public class LabelDomain implements java.io.Serializable {

	private int tagId;
	private String tagName;
	private boolean isSelect;

	public int getTagId() {
		return tagId;
	}

	public void setTagId(int tagId) {
		this.tagId = tagId;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

}
