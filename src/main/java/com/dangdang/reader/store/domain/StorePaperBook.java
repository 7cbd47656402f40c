/*
 * Adds what the store holds for a paper book on top of the shared book fields: text blocks, stock,
 * prices, links to an ebook edition and several service values. It holds state only. Every
 * accessor reads or writes one field with no checks, so a value the server leaves out stays 0, 0.0
 * or null. The prices here are floats, unlike the int bell price of StoreEBook.
 */
package com.dangdang.reader.store.domain;

/**
 * A paper book as the store sells it; hasEbook, isPresale and isStore are 1 for yes, 0 for no.
 */
public class StorePaperBook extends StoreBaseBook {
    /**
     * A word count kept as a string, unlike the long wordCnt of StoreEBook, so it cannot be summed
     * or compared without parsing.
     */
    private String paperWordCnt;
    /**
     * content, editorRecommend and extract are separate text blocks stored as given; nothing here
     * trims or joins them.
     */
    private String content;
    private String editorRecommend;
    private String extract;
    /**
     * hasEbook is a flag, while ebookMediaId and ebookSaleId below hold ids. Nothing here keeps
     * the flag and the ids in step, so check both.
     */
    private int hasEbook;
    /**
     * An int here, while SettleAccountsOrderPackageProduct keeps presale as a boolean, so carrying
     * it over needs a comparison with 1.
     */
    private int isPresale;
    private int isStore;
    private String isbn;
    private String publishDate;
    private String publisher;
    private float score;
    /**
     * Stock count as an int, where 0 is a valid value. Nothing here stops a negative one.
     */
    private int stockQuantity;
    /**
     * A string id of its own, with getcId and setcId keeping the lower-case c as on StoreEBook.
     */
    private String cId;
    private String ebookMediaId;
    private String ebookSaleId;
    /**
     * minPrice, originalPrice and exclusivePrice are three float prices stored side by side.
     * Nothing here picks which one applies or checks that minPrice is the lowest, so a caller
     * choosing a price compares them itself.
     */
    private float minPrice;
    private float originalPrice;
    private float exclusivePrice;
    /**
     * An int code that nothing here interprets; rankCategory below is a separate string.
     */
    private int paperTop;
    private String rankCategory;
    /**
     * supportSevenDays, isSupportCod, isAuthorized and giveBellStatus are ints. None is turned
     * into a boolean here, so test each against the values the server sends.
     */
    private int supportSevenDays;
    private int isSupportCod;
    private int isAuthorized;
    private int giveBellStatus;

    public String getPaperWordCnt() {
        return paperWordCnt;
    }

    public void setPaperWordCnt(String paperWordCnt) {
        this.paperWordCnt = paperWordCnt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEditorRecommend() {
        return editorRecommend;
    }

    public void setEditorRecommend(String editorRecommend) {
        this.editorRecommend = editorRecommend;
    }

    public String getExtract() {
        return extract;
    }

    public void setExtract(String extract) {
        this.extract = extract;
    }

    public int getHasEbook() {
        return hasEbook;
    }

    public void setHasEbook(int hasEbook) {
        this.hasEbook = hasEbook;
    }

    public int getIsPresale() {
        return isPresale;
    }

    public void setIsPresale(int isPresale) {
        this.isPresale = isPresale;
    }

    public int getIsStore() {
        return isStore;
    }

    public void setIsStore(int isStore) {
        this.isStore = isStore;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getStockQuantity() {
        return stockQuantity;
    }

    public void setStockQuantity(int stockQuantity) {
        this.stockQuantity = stockQuantity;
    }

    public String getcId() {
        return cId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    public String getEbookMediaId() {
        return ebookMediaId;
    }

    public void setEbookMediaId(String ebookMediaId) {
        this.ebookMediaId = ebookMediaId;
    }

    public String getEbookSaleId() {
        return ebookSaleId;
    }

    public void setEbookSaleId(String ebookSaleId) {
        this.ebookSaleId = ebookSaleId;
    }

    public float getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(float minPrice) {
        this.minPrice = minPrice;
    }

    public float getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(float originalPrice) {
        this.originalPrice = originalPrice;
    }

    public float getExclusivePrice() {
        return exclusivePrice;
    }

    public void setExclusivePrice(float exclusivePrice) {
        this.exclusivePrice = exclusivePrice;
    }

    public int getPaperTop() {
        return paperTop;
    }

    public void setPaperTop(int paperTop) {
        this.paperTop = paperTop;
    }

    public String getRankCategory() {
        return rankCategory;
    }

    public void setRankCategory(String rankCategory) {
        this.rankCategory = rankCategory;
    }

    public int getSupportSevenDays() {
        return supportSevenDays;
    }

    public void setSupportSevenDays(int supportSevenDays) {
        this.supportSevenDays = supportSevenDays;
    }

    public int getIsSupportCod() {
        return isSupportCod;
    }

    public void setIsSupportCod(int isSupportCod) {
        this.isSupportCod = isSupportCod;
    }

    public int getIsAuthorized() {
        return isAuthorized;
    }

    public void setIsAuthorized(int isAuthorized) {
        this.isAuthorized = isAuthorized;
    }

    public int getGiveBellStatus() {
        return giveBellStatus;
    }

    public void setGiveBellStatus(int giveBellStatus) {
        this.giveBellStatus = giveBellStatus;
    }
}
