/*
 * Holds one monthly shelf result as a serializable bean: a download count, a system date, a
 * current date and a list of store ebooks.
 */
package com.dangdang.reader.shelf.domain;

import com.dangdang.reader.store.domain.StoreEBook;

import java.io.Serializable;
import java.util.List;

public class CloudShelfMonthHolder implements Serializable{
	
	private int downloadCnt;
	private String systemDate;
	/**
	 * Returned exactly as stored and null until set.
	 */
	private List<StoreEBook> mediaList;
	private String currentDate;
	public int getDownloadCnt() {
		return downloadCnt;
	}
	public void setDownloadCnt(int downloadCnt) {
		this.downloadCnt = downloadCnt;
	}
	public String getSystemDate() {
		return systemDate;
	}
	public void setSystemDate(String systemDate) {
		this.systemDate = systemDate;
	}
	public List<StoreEBook> getMediaList() {
		return mediaList;
	}
	public void setMediaList(List<StoreEBook> mediaList) {
		this.mediaList = mediaList;
	}
	public String getCurrentDate() {
		return currentDate;
	}
	public void setCurrentDate(String currentDate) {
		this.currentDate = currentDate;
	}
	
}
