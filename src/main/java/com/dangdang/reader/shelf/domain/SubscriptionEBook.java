/*
 * Records one subscribed ebook as a serializable bean. FollowBookAdapter shows its title and
 * cover, uses select for the tick icon, and uses subscriptionCount for the new-count badge.
 */
package com.dangdang.reader.shelf.domain;

import java.io.Serializable;

public class SubscriptionEBook implements Serializable {

	/**
	 * The authorization and publish dates are kept as strings and are not parsed here.
	 */
	private String authorizeEndDateString;
	private String authorizeStartDateString;
	private String chapters;
	private String coverPic;
	private String discount;
	private int isFull;
	private String publishDateString;
	private String title;
	/**
	 * Defaults to false, so a new book shows as unselected.
	 */
	private boolean select;
	/**
	 * A value above 99 shows as "99+" in the badge, and 0 or below hides the badge.
	 */
	private int subscriptionCount;
	private String mediaId;
	
	public String getAuthorizeEndDateString() {
		return authorizeEndDateString;
	}
	public void setAuthorizeEndDateString(String authorizeEndDateString) {
		this.authorizeEndDateString = authorizeEndDateString;
	}
	public String getAuthorizeStartDateString() {
		return authorizeStartDateString;
	}
	public void setAuthorizeStartDateString(String authorizeStartDateString) {
		this.authorizeStartDateString = authorizeStartDateString;
	}
	public String getChapters() {
		return chapters;
	}
	public void setChapters(String chapters) {
		this.chapters = chapters;
	}
	public String getCoverPic() {
		return coverPic;
	}
	public void setCoverPic(String coverPic) {
		this.coverPic = coverPic;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public int getIsFull() {
		return isFull;
	}
	public void setIsFull(int isFull) {
		this.isFull = isFull;
	}
	public String getPublishDateString() {
		return publishDateString;
	}
	public void setPublishDateString(String publishDateString) {
		this.publishDateString = publishDateString;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
    /**
     * setSelect and setIsSelect both write the same select flag, so either one changes the icon.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
    public boolean isSelect() {
        return select;
    }
    /**
     * Same effect as setSelect; isSelect reads the result.
     */
    public void setIsSelect(boolean select) {
        this.select = select;
    }
    public int getSubscriptionCount(){
    	return subscriptionCount;
    }
    public void setSubscriptionCount(int subscriptionCount){
    	this.subscriptionCount=subscriptionCount;
    }
    /**
     * mediaId is stored and returned unchanged, and it is null until set.
     */
    public String getMediaId(){
    	return mediaId;
    }
    public void setMediaId(String mediaId){
    	this.mediaId=mediaId;
    }
}
