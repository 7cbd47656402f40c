/*
 * Holds one book search result and moves it between Android components as a Parcelable.
 * Identifiers, text and prices are parcelled as plain values and the five flags as ints of 1 or 0.
 * The shelf book and the promotion list go last, as serialized objects. The two promotion lookups
 * only read the list and never change it. The reading constructor must stay in step with
 * writeToParcel, one read for each write in the same order.
 */
package com.dangdang.reader.search.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.store.domain.Promotion;

import java.util.ArrayList;

/**
 * A book found by a search (medType 1 ebook, 2 paper book), or one of the user's own books shown among the results (isLocalBook, isBuyBook with its shelf book). Prices are in yuan, priceUnit in bells.
 */
public class SearchMedia implements Parcelable {

    /**
     * Looked up by the framework when unparcelling a SearchMedia or an array of them.
     */
    public static final Parcelable.Creator<SearchMedia> CREATOR = new SearchMediaCreator();

    private String mediaId;
    private String saleId;
    private String paperBookId;
    private int medType;
    private String title;
    private String author;
    private String publisher;
    private String description;
    private String mediaPic;
    /**
     * Five price figures are kept side by side; none is derived from another here, so each must be
     * set on its own.
     */
    private float minPrice;
    private float exclusivePrice;
    private float originalPrice;
    private float salePrice;
    private float lowestPrice;
    private int priceUnit;
    private long lastTime;
    private boolean isFull;
    private boolean isSupportFullBuy;
    private boolean isFreeBook;
    private boolean isBuyBook;
    private boolean isLocalBook;
    /**
     * May be null: Parcel.writeSerializable writes a null marker and readSerializable gives null
     * back, so a result without a shelf book survives the round trip.
     */
    private ShelfBook shelfBook;
    private ArrayList<Promotion> promotionList;

    public SearchMedia() {
    }

    /**
     * Mirror of writeToParcel: strings, the type, more strings, five floats, the price unit, the
     * time, five flags, then the two serialized objects. A flag comes back true for any non-zero
     * int, which matches the 1 or 0 written.
     */
    SearchMedia(Parcel source) {
        mediaId = source.readString();
        saleId = source.readString();
        paperBookId = source.readString();
        medType = source.readInt();
        title = source.readString();
        author = source.readString();
        publisher = source.readString();
        description = source.readString();
        mediaPic = source.readString();
        minPrice = source.readFloat();
        exclusivePrice = source.readFloat();
        originalPrice = source.readFloat();
        salePrice = source.readFloat();
        lowestPrice = source.readFloat();
        priceUnit = source.readInt();
        lastTime = source.readLong();
        isFull = source.readInt() != 0;
        isSupportFullBuy = source.readInt() != 0;
        isFreeBook = source.readInt() != 0;
        isBuyBook = source.readInt() != 0;
        isLocalBook = source.readInt() != 0;
        // The cast holds because writeToParcel puts only shelfBook at this position.
        shelfBook = (ShelfBook) source.readSerializable();
        // Unchecked cast: the ArrayList comes back with whatever elements it held. Every Promotion
        // in it must be serializable for writeToParcel to succeed.
        promotionList = (ArrayList<Promotion>) source.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaId);
        dest.writeString(saleId);
        dest.writeString(paperBookId);
        dest.writeInt(medType);
        dest.writeString(title);
        dest.writeString(author);
        dest.writeString(publisher);
        dest.writeString(description);
        dest.writeString(mediaPic);
        dest.writeFloat(minPrice);
        dest.writeFloat(exclusivePrice);
        dest.writeFloat(originalPrice);
        dest.writeFloat(salePrice);
        dest.writeFloat(lowestPrice);
        dest.writeInt(priceUnit);
        dest.writeLong(lastTime);
        // Each flag goes out as 1 or 0, the form the reading constructor tests against zero.
        dest.writeInt(isFull ? 1 : 0);
        dest.writeInt(isSupportFullBuy ? 1 : 0);
        dest.writeInt(isFreeBook ? 1 : 0);
        dest.writeInt(isBuyBook ? 1 : 0);
        dest.writeInt(isLocalBook ? 1 : 0);
        // Serialized last; any field added later must be written and read after these two in both
        // methods.
        dest.writeSerializable(shelfBook);
        dest.writeSerializable(promotionList);
    }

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

    public String getPaperBookId() {
        return paperBookId;
    }

    public void setPaperBookId(String paperBookId) {
        this.paperBookId = paperBookId;
    }

    public int getMedType() {
        return medType;
    }

    public void setMedType(int medType) {
        this.medType = medType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMediaPic() {
        return mediaPic;
    }

    public void setMediaPic(String mediaPic) {
        this.mediaPic = mediaPic;
    }

    public float getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(float minPrice) {
        this.minPrice = minPrice;
    }

    public float getExclusivePrice() {
        return exclusivePrice;
    }

    public void setExclusivePrice(float exclusivePrice) {
        this.exclusivePrice = exclusivePrice;
    }

    public float getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(float originalPrice) {
        this.originalPrice = originalPrice;
    }

    public float getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(float salePrice) {
        this.salePrice = salePrice;
    }

    public float getLowestPrice() {
        return lowestPrice;
    }

    public void setLowestPrice(float lowestPrice) {
        this.lowestPrice = lowestPrice;
    }

    public int getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(int priceUnit) {
        this.priceUnit = priceUnit;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public boolean isFull() {
        return isFull;
    }

    public void setIsFull(boolean isFull) {
        this.isFull = isFull;
    }

    public boolean isSupportFullBuy() {
        return isSupportFullBuy;
    }

    public void setIsSupportFullBuy(boolean isSupportFullBuy) {
        this.isSupportFullBuy = isSupportFullBuy;
    }

    public boolean isFreeBook() {
        return isFreeBook;
    }

    public void setIsFreeBook(boolean isFreeBook) {
        this.isFreeBook = isFreeBook;
    }

    public boolean isBuyBook() {
        return isBuyBook;
    }

    public void setIsBuyBook(boolean isBuyBook) {
        this.isBuyBook = isBuyBook;
    }

    public boolean isLocalBook() {
        return isLocalBook;
    }

    public void setIsLocalBook(boolean isLocalBook) {
        this.isLocalBook = isLocalBook;
    }

    public ShelfBook getShelfBook() {
        return shelfBook;
    }

    public void setShelfBook(ShelfBook shelfBook) {
        this.shelfBook = shelfBook;
    }

    public ArrayList<Promotion> getPromotionList() {
        return promotionList;
    }

    public void setPromotionList(ArrayList<Promotion> promotionList) {
        this.promotionList = promotionList;
    }
    /**
     * The first promotion of the book, or null when it has none.
     */
    public Promotion getFirstPromotion() {
        // A null list and an empty one both give null, so callers need only one null check.
        return promotionList == null || promotionList.isEmpty() ? null : promotionList.get(0);
    }

    /**
     * The promotion of the given type, or null.
     */
    public Promotion getPromotionByType(int type) {
        // A null list gives null. Otherwise the first match in list order wins and null entries
        // are skipped. For promotions of types 2, 3, 3, asking for 3 returns the earlier 3, and
        // asking for 5 returns null.
        if (promotionList != null) {
            for (Promotion promotion : promotionList) {
                if (promotion != null && promotion.getPromotionType() == type) {
                    return promotion;
                }
            }
        }
        return null;
    }
}
