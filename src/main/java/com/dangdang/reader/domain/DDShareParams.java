/*
 * A Serializable JavaBean that holds every kind of share target side by side. Unset String fields
 * stay null and unset int fields stay 0, so a reader must check the fields for the target it
 * expects.
 */
package com.dangdang.reader.domain;

/**
 * What a share is about, kept with the share as JSON: the book, article, bar, channel, book list or page it points at.
 */
public class DDShareParams implements java.io.Serializable {

	/**
	 * The book ids are held as Strings, not numbers, so they pass through as given.
	 */
	private String mediaId;
	private String saleId;
	private String productId;
	private int bookType;
	/**
	 * articalId keeps that spelling. A JSON library that maps by accessor takes the property name
	 * from getArticalId and setArticalId, so renaming them would change the stored key.
	 */
	private String articalId;
	private String articleTitle;
	private int articleType;
	private String barId;
	private String barName;
	private String booklistId;
	private String channelId;
	/**
	 * A page target is given by its HTML path and its title together.
	 */
	private String dissertationHtmlPath;
	private String dissertationTitle;
	/**
	 * bookPackageNum is a String like the ids, not an int count.
	 */
	private String bookPackageId;
	private String bookPackageNum;
	private String bookPackageTitle;
	/**
	 * targetSource and type read 0 when they were never set.
	 */
	private int targetSource;
	private int type;

	/**
	 * The accessors are plain get and set, with no checks; the setters accept null.
	 */
	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public String getSaleId() {
		return saleId;
	}

	public void setSaleId(String saleId) {
		this.saleId = saleId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public int getBookType() {
		return bookType;
	}

	public void setBookType(int bookType) {
		this.bookType = bookType;
	}

	public String getArticalId() {
		return articalId;
	}

	public void setArticalId(String articalId) {
		this.articalId = articalId;
	}

	public String getArticleTitle() {
		return articleTitle;
	}

	public void setArticleTitle(String articleTitle) {
		this.articleTitle = articleTitle;
	}

	public int getArticleType() {
		return articleType;
	}

	public void setArticleType(int articleType) {
		this.articleType = articleType;
	}

	public String getBarId() {
		return barId;
	}

	public void setBarId(String barId) {
		this.barId = barId;
	}

	public String getBarName() {
		return barName;
	}

	public void setBarName(String barName) {
		this.barName = barName;
	}

	public String getBooklistId() {
		return booklistId;
	}

	public void setBooklistId(String booklistId) {
		this.booklistId = booklistId;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getDissertationHtmlPath() {
		return dissertationHtmlPath;
	}

	public void setDissertationHtmlPath(String dissertationHtmlPath) {
		this.dissertationHtmlPath = dissertationHtmlPath;
	}

	public String getDissertationTitle() {
		return dissertationTitle;
	}

	public void setDissertationTitle(String dissertationTitle) {
		this.dissertationTitle = dissertationTitle;
	}

	public String getBookPackageId() {
		return bookPackageId;
	}

	public void setBookPackageId(String bookPackageId) {
		this.bookPackageId = bookPackageId;
	}

	public String getBookPackageNum() {
		return bookPackageNum;
	}

	public void setBookPackageNum(String bookPackageNum) {
		this.bookPackageNum = bookPackageNum;
	}

	public String getBookPackageTitle() {
		return bookPackageTitle;
	}

	public void setBookPackageTitle(String bookPackageTitle) {
		this.bookPackageTitle = bookPackageTitle;
	}

	public int getTargetSource() {
		return targetSource;
	}

	public void setTargetSource(int targetSource) {
		this.targetSource = targetSource;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
