/*
 * Serializable description of one ebook as the store reports it: identity (productId, uid, isbn),
 * text fields (name, author, publisher, translator, description), cover and image links, price
 * strings, file and epub sizes, shelf and borrow values, and a main category plus a category list
 * built from CategoryEntity. It is a plain data carrier: every member is a field with a setter and
 * getter, and nothing is parsed or cross-checked. Values stay at Java defaults (null, 0, false)
 * until they are set.
 */
package com.dangdang.reader.pay.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class MobileEbooksEntity implements Serializable {
    private String uid;
    /**
     * deviceTypeCodes and deviceTypeBit are both strings, stored as received without any decoding.
     */
    private String deviceTypeCodes;
    private String deviceTypeBit;
    private String desc;
    /**
     * The two booleans use is-prefixed getters, isBuy and isFreeBook, while int flags such as
     * isFullbook and isBorrow keep get-prefixed getters like getIsFullbook. This matters to
     * anything that maps fields by getter name.
     */
    private boolean buy;
    /**
     * score is a string, not a number, so any sorting by it needs parsing first.
     */
    private String score;
    /**
     * shelfStatus and iapShelfStatus are separate ints, and no link is kept between them.
     */
    private int shelfStatus;
    private boolean freeBook;
    private String publisher;
    private String author;
    /**
     * cover and imgUrl are two separate strings; neither is derived from the other.
     */
    private String cover;
    private String isbn;
    private String publishDate;
    /**
     * Sizes are ints in whatever unit the source supplies; no conversion happens here.
     */
    private int fullEpubSize;
    private int freeEpubSize;
    private String bookName;
    private String fileType;
    private int iapShelfStatus;
    private int isFullbook;
    private int fullFileSize;
    private String productId;
    /**
     * mainCategory is one CategoryEntity and categories is a list of them; nothing checks that the
     * main one appears in the list.
     */
    private CategoryEntity mainCategory;
    /**
     * paperBookPrice is an int while price and iosPrice are strings, so comparing them needs the
     * strings parsed first.
     */
    private int paperBookPrice;
    /**
     * An int here, while EbookVirtualPayment keeps borrowDuration as a long.
     */
    private int borrowDuration;
    private String imgUrl;
    /**
     * isBorrow and bell are int flags with no range check; any value the setter receives is kept.
     */
    private int isBorrow;
    private int bell;
    private String category;
    private String price;
    private String translator;
    /**
     * Stored and returned by reference, so editing the list from outside changes this entity.
     */
    private ArrayList<CategoryEntity> categories;
    private int freeFileSize;
	/**
	 * Kept apart from price with no relation enforced; either may be null when the other is set.
	 */
	private String iosPrice;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setDeviceTypeCodes(String deviceTypeCodes) {
        this.deviceTypeCodes = deviceTypeCodes;
    }

    public void setDeviceTypeBit(String deviceTypeBit) {
        this.deviceTypeBit = deviceTypeBit;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setBuy(boolean buy) {
        this.buy = buy;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setShelfStatus(int shelfStatus) {
        this.shelfStatus = shelfStatus;
    }

    public void setFreeBook(boolean freeBook) {
        this.freeBook = freeBook;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public void setFullEpubSize(int fullEpubSize) {
        this.fullEpubSize = fullEpubSize;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setFreeEpubSize(int freeEpubSize) {
        this.freeEpubSize = freeEpubSize;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setIapShelfStatus(int iapShelfStatus) {
        this.iapShelfStatus = iapShelfStatus;
    }

    public void setMainCategory(CategoryEntity mainCategory) {
        this.mainCategory = mainCategory;
    }

    public void setFullFileSize(int fullFileSize) {
        this.fullFileSize = fullFileSize;
    }

    public void setIsFullbook(int isFullbook) {
        this.isFullbook = isFullbook;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPaperBookPrice(int paperBookPrice) {
        this.paperBookPrice = paperBookPrice;
    }

    public void setBorrowDuration(int borrowDuration) {
        this.borrowDuration = borrowDuration;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIsBorrow(int isBorrow) {
        this.isBorrow = isBorrow;
    }

    public void setBell(int bell) {
        this.bell = bell;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTranslator(String translator) {
        this.translator = translator;
    }

    public void setIosPrice(String iosPrice) {
        this.iosPrice = iosPrice;
    }

    public void setCategories(ArrayList<CategoryEntity> categories) {
        this.categories = categories;
    }

    public void setFreeFileSize(int freeFileSize) {
        this.freeFileSize = freeFileSize;
    }

    public String getUid() {
        return uid;
    }

    public String getDeviceTypeCodes() {
        return deviceTypeCodes;
    }

    public String getDeviceTypeBit() {
        return deviceTypeBit;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isBuy() {
        return buy;
    }

    public String getScore() {
        return score;
    }

    public int getShelfStatus() {
        return shelfStatus;
    }

    public boolean isFreeBook() {
        return freeBook;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getAuthor() {
        return author;
    }

    public String getCover() {
        return cover;
    }

    public String getIsbn() {
        return isbn;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public int getFullEpubSize() {
        return fullEpubSize;
    }

    public String getBookName() {
        return bookName;
    }

    public int getFreeEpubSize() {
        return freeEpubSize;
    }

    public String getFileType() {
        return fileType;
    }

    public int getIapShelfStatus() {
        return iapShelfStatus;
    }

    public CategoryEntity getMainCategory() {
        return mainCategory;
    }

    public int getFullFileSize() {
        return fullFileSize;
    }

    public int getIsFullbook() {
        return isFullbook;
    }

    public String getProductId() {
        return productId;
    }

    public int getPaperBookPrice() {
        return paperBookPrice;
    }

    public int getBorrowDuration() {
        return borrowDuration;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getIsBorrow() {
        return isBorrow;
    }

    public int getBell() {
        return bell;
    }

    public String getCategory() {
        return category;
    }

    public String getPrice() {
        return price;
    }

    public String getTranslator() {
        return translator;
    }

    public String getIosPrice() {
        return iosPrice;
    }

    public ArrayList<CategoryEntity> getCategories() {
        return categories;
    }

    public int getFreeFileSize() {
        return freeFileSize;
    }

}
