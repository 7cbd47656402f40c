/*
 * Serializable value object for one share: text, link, image as a URL or a bitmap, location, flags
 * and target platform. DDShareSdk picks the route by platform, and the platform handlers read the
 * other fields; WXShareHandle, for example, uses the title, content, target URL and image.
 */
package com.dangdang.ddsharesdk.domain;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 一次分享的内容：标题、正文、链接、图片（地址或位图）、位置，和分享到的平台
 */
public class ShareData implements Serializable {

	/**
	 * A fixed version id keeps serialized copies readable across compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	private String targetUrl;
	private String picUrl;
	/**
	 * transient, so a serialized copy comes back without the bitmap and keeps only picUrl as its
	 * image.
	 */
	private transient Bitmap bitmap;
	private String lat;
	private String lon;
	private boolean bookNoteImage;
	private boolean hideWeiboApp;
	private int shareType;
	/** "sina_weibo"、"weixin_friend"、"weixin_moments"、"qq_friend"、"qq_zone"、"system"、"im"、"bar" */
	private String platform;
	/** targetUrl 是否已换成短链接 */
	private boolean isNewUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	/**
	 * The setter's name differs from the getter's, but it sets the same content field.
	 */
	public void setShareContent(String content) {
		this.content = content;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public boolean isBookNoteImage() {
		return bookNoteImage;
	}

	public void setBookNoteImage(boolean bookNoteImage) {
		this.bookNoteImage = bookNoteImage;
	}

	public boolean isHideWeiboApp() {
		return hideWeiboApp;
	}

	public void setHideWeiboApp(boolean hideWeiboApp) {
		this.hideWeiboApp = hideWeiboApp;
	}

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setIsNewUrl(boolean isNewUrl) {
		this.isNewUrl = isNewUrl;
	}
}
