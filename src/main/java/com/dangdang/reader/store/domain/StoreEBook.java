/*
 * Adds everything the store holds for an ebook on top of the shared book fields: borrow, monthly
 * and authority state, sizes and counts, prices, promotions and a few selection flags. Every
 * member is a plain accessor except getPromotionByCode, which scans promotionList for a code.
 * Calling it with 10000 gives the full-reduction promotion, whose getFullFilledTip then returns
 * the tier a total reaches. Int flags sit beside boolean fields, so check each field's type before
 * testing it.
 */
package com.dangdang.reader.store.domain;

import java.util.List;

/**
 * An ebook as the store sells it: prices are in bells (100 bells to one yuan), flags are 1 for
 * yes and 0 for no.
 */
public class StoreEBook extends StoreBaseBook {
    /**
     * A string id of its own beside the base-class ids. Its accessors getcId and setcId keep the
     * lower-case c.
     */
    private String cId;
    private int authStatus;
    /**
     * borrowDuration and borrowEndTime are both longs. Nothing here converts them, so compare
     * borrowEndTime only with times in the unit the server uses.
     */
    private long borrowDuration;
    private long borrowEndTime;
    /**
     * Int flag, 1 when borrowing is allowed and 0 when not. It is stored apart from the borrow
     * times above.
     */
    private int canBorrow;
    /**
     * categoryIds and categorys are both strings. Nothing here splits them or keeps them in step,
     * so changing one does not update the other.
     */
    private String categoryIds;
    private String categorys;
    private String channelId;
    private String channelName;
    /**
     * lastIndexOrder below is another int; nothing here compares it with chapterCnt.
     */
    private int chapterCnt;
    private String coverPicMax;
    private String cpShortName;
    private String editorRecommend;
    private long fileSize;
    /**
     * freeBook is an int flag, while freeFileSize is a long beside fileSize.
     */
    private int freeBook;
    private long freeFileSize;
    /**
     * Int flag; monthlyEndTime below is stored apart, and nothing here keeps the two consistent.
     */
    private int isChannelMonth;
    private int isFull;
    /**
     * StorePaperBook has its own isStore; the two are unrelated fields on separate classes.
     */
    private int isStore;
    private int isSupportDevice;
    private int isSupportFullBuy;
    private int isWholeAuthority;
    private String isbn;
    private int lastIndexOrder;
    /**
     * A float while price is an int, so mixing them promotes price to float. Nothing here says
     * both use the same unit.
     */
    private float lowestPrice;
    private long monthlyEndTime;
    /**
     * Whole bells: 150 is 1.5 yuan at 100 bells to the yuan. priceUnit sits beside it and is not
     * applied here.
     */
    private int price;
    private int priceUnit;
    /**
     * Kept apart from promotionList. getPromotionByCode matches on Promotion.getCode and never
     * reads this field.
     */
    private int promotionId;
    /**
     * May be null or hold null entries; getPromotionByCode copes with both.
     */
    private List<Promotion> promotionList;
    private String publishDate;
    private String publisher;
    private float score;
    private long wordCnt;
    /**
     * The booleans from here down are plain flags with no link to the int flags above.
     */
    private boolean canAddShoppingCart;
    private boolean giftFull;
    /**
     * These fields keep the is prefix in their names, so the getters are isFontBuy, isSelect and
     * isEditSelect and the setters are setIsFontBuy, setIsSelect and setIsEditSelect.
     */
    private boolean isFontBuy;
    /**
     * isSelect and isEditSelect are independent. Setting one never changes the other, so each must
     * be reset on its own.
     */
    private boolean isSelect;
    private boolean isEditSelect;
    /**
     * Kept as a string; nothing here links it to a StorePaperBook object.
     */
    private String paperMediaProductId;

    public String getcId() {
        return cId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public long getBorrowDuration() {
        return borrowDuration;
    }

    public void setBorrowDuration(long borrowDuration) {
        this.borrowDuration = borrowDuration;
    }

    public long getBorrowEndTime() {
        return borrowEndTime;
    }

    public void setBorrowEndTime(long borrowEndTime) {
        this.borrowEndTime = borrowEndTime;
    }

    public int getCanBorrow() {
        return canBorrow;
    }

    public void setCanBorrow(int canBorrow) {
        this.canBorrow = canBorrow;
    }

    public String getCategoryIds() {
        return categoryIds;
    }

    public void setCategoryIds(String categoryIds) {
        this.categoryIds = categoryIds;
    }

    public String getCategorys() {
        return categorys;
    }

    public void setCategorys(String categorys) {
        this.categorys = categorys;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getChapterCnt() {
        return chapterCnt;
    }

    public void setChapterCnt(int chapterCnt) {
        this.chapterCnt = chapterCnt;
    }

    public String getCoverPicMax() {
        return coverPicMax;
    }

    public void setCoverPicMax(String coverPicMax) {
        this.coverPicMax = coverPicMax;
    }

    public String getCpShortName() {
        return cpShortName;
    }

    public void setCpShortName(String cpShortName) {
        this.cpShortName = cpShortName;
    }

    public String getEditorRecommend() {
        return editorRecommend;
    }

    public void setEditorRecommend(String editorRecommend) {
        this.editorRecommend = editorRecommend;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getFreeBook() {
        return freeBook;
    }

    public void setFreeBook(int freeBook) {
        this.freeBook = freeBook;
    }

    public long getFreeFileSize() {
        return freeFileSize;
    }

    public void setFreeFileSize(long freeFileSize) {
        this.freeFileSize = freeFileSize;
    }

    public int getIsChannelMonth() {
        return isChannelMonth;
    }

    public void setIsChannelMonth(int isChannelMonth) {
        this.isChannelMonth = isChannelMonth;
    }

    public int getIsFull() {
        return isFull;
    }

    public void setIsFull(int isFull) {
        this.isFull = isFull;
    }

    public int getIsStore() {
        return isStore;
    }

    public void setIsStore(int isStore) {
        this.isStore = isStore;
    }

    public int getIsSupportDevice() {
        return isSupportDevice;
    }

    public void setIsSupportDevice(int isSupportDevice) {
        this.isSupportDevice = isSupportDevice;
    }

    public int getIsSupportFullBuy() {
        return isSupportFullBuy;
    }

    public void setIsSupportFullBuy(int isSupportFullBuy) {
        this.isSupportFullBuy = isSupportFullBuy;
    }

    public int getIsWholeAuthority() {
        return isWholeAuthority;
    }

    public void setIsWholeAuthority(int isWholeAuthority) {
        this.isWholeAuthority = isWholeAuthority;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public int getLastIndexOrder() {
        return lastIndexOrder;
    }

    public void setLastIndexOrder(int lastIndexOrder) {
        this.lastIndexOrder = lastIndexOrder;
    }

    public float getLowestPrice() {
        return lowestPrice;
    }

    public void setLowestPrice(float lowestPrice) {
        this.lowestPrice = lowestPrice;
    }

    public long getMonthlyEndTime() {
        return monthlyEndTime;
    }

    public void setMonthlyEndTime(long monthlyEndTime) {
        this.monthlyEndTime = monthlyEndTime;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(int priceUnit) {
        this.priceUnit = priceUnit;
    }

    public int getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(int promotionId) {
        this.promotionId = promotionId;
    }

    public List<Promotion> getPromotionList() {
        return promotionList;
    }

    public void setPromotionList(List<Promotion> promotionList) {
        this.promotionList = promotionList;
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

    public long getWordCnt() {
        return wordCnt;
    }

    public void setWordCnt(long wordCnt) {
        this.wordCnt = wordCnt;
    }

    public boolean isCanAddShoppingCart() {
        return canAddShoppingCart;
    }

    public void setCanAddShoppingCart(boolean canAddShoppingCart) {
        this.canAddShoppingCart = canAddShoppingCart;
    }

    public boolean isGiftFull() {
        return giftFull;
    }

    public void setGiftFull(boolean giftFull) {
        this.giftFull = giftFull;
    }

    public boolean isFontBuy() {
        return isFontBuy;
    }

    public void setIsFontBuy(boolean isFontBuy) {
        this.isFontBuy = isFontBuy;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public boolean isEditSelect() {
        return isEditSelect;
    }

    public void setIsEditSelect(boolean isEditSelect) {
        this.isEditSelect = isEditSelect;
    }
    /**
     * The promotion of the given code that this book takes part in, or null.
     */
    public Promotion getPromotionByCode(int code) {
        // A null list means the book takes part in no promotion, so null is returned without
        // looping.
        if (promotionList == null) {
            return null;
        }
        for (Promotion promotion : promotionList) {
            // Skips null entries and returns the first match in list order, so a second promotion
            // with the same code is never reached. For example, getPromotionByCode(10000) on
            // [null, a promotion of another code, the 10000 one] returns the third entry.
            if (promotion != null && promotion.getCode() == code) {
                return promotion;
            }
        }
        // Reached when the list is empty or no entry has the code.
        return null;
    }

    public String getPaperMediaProductId() {
        return paperMediaProductId;
    }

    public void setPaperMediaProductId(String paperMediaProductId) {
        this.paperMediaProductId = paperMediaProductId;
    }
}
