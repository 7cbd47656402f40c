/*
 * Serializable base bean for shelf books, holding the shared identity, text and ownership values.
 * Every field is private and passes through getters and setters with no checks. ShelfBook extends
 * it with reading, borrowing and download state.
 */
package com.dangdang.reader.personal.domain;

import java.io.Serializable;

/**
 * 书架书的基本信息（shelfbook_5表的公共列）
 */
public class ShelfBaseBook implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to 0 until set; nothing here keeps it unique.
	 */
	private int id;
	private String mediaId;
	private String title;
	private String authorPenname;
	private String descs;
	private String saleId;
	private long bookSize;
	/**
	 * Kept as one raw string; this class never parses it.
	 */
	private String bookJson;
	private String userId;
	private String userName;
	/**
	 * Three free-form strings on which this class places no rule.
	 */
	private String expColumn1;
	private String expColumn2;
	private String expColumn3;
	/**
	 * Categories live in a single string, and any splitting is left to the caller.
	 */
	private String categorys;
	/**
	 * The setter stores the given object itself, so a group shared by several books shows the same
	 * changes in each. GroupType is Serializable, so it is written out along with the book.
	 */
	private GroupType groupType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthorPenname() {
		return authorPenname;
	}

	public void setAuthorPenname(String authorPenname) {
		this.authorPenname = authorPenname;
	}

	public String getDescs() {
		return descs;
	}

	public void setDescs(String descs) {
		this.descs = descs;
	}

	public String getSaleId() {
		return saleId;
	}

	public void setSaleId(String saleId) {
		this.saleId = saleId;
	}

	public long getBookSize() {
		return bookSize;
	}

	public void setBookSize(long bookSize) {
		this.bookSize = bookSize;
	}

	public String getBookJson() {
		return bookJson;
	}

	public void setBookJson(String bookJson) {
		this.bookJson = bookJson;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getExpColumn1() {
		return expColumn1;
	}

	public void setExpColumn1(String expColumn1) {
		this.expColumn1 = expColumn1;
	}

	public String getExpColumn2() {
		return expColumn2;
	}

	public void setExpColumn2(String expColumn2) {
		this.expColumn2 = expColumn2;
	}

	public String getExpColumn3() {
		return expColumn3;
	}

	public void setExpColumn3(String expColumn3) {
		this.expColumn3 = expColumn3;
	}

	public String getCategorys() {
		return categorys;
	}

	public void setCategorys(String categorys) {
		this.categorys = categorys;
	}

	public GroupType getGroupType() {
		return groupType;
	}

	public void setGroupType(GroupType groupType) {
		this.groupType = groupType;
	}
}
