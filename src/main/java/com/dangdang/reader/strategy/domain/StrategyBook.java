/*
 * Serializable and Parcelable data holder for one book of a strategy. The getters and setters work
 * field by field with no checks. idEquals compares books by media id alone. The Parcel path writes
 * and reads the ten fields in one fixed order, with the image list sent as a single Serializable.
 */
package com.dangdang.reader.strategy.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One book of a strategy, with its recommend words and images.
 */
public class StrategyBook implements Serializable, Parcelable {

    private String mediaId;
    private String saleId;
    private String bookName;
    private String author;
    private String cover;
    private String description;
    private int bookType;
    private String recommendTitle;
    private String recommendContent;
    /**
     * Nullable. It crosses a Parcel as one Serializable, so BookCoverUpload must stay Serializable
     * for parcelling to work.
     */
    private java.util.ArrayList<BookCoverUpload> recommendImg;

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

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public String getRecommendTitle() {
        return recommendTitle;
    }

    public void setRecommendTitle(String recommendTitle) {
        this.recommendTitle = recommendTitle;
    }

    public String getRecommendContent() {
        return recommendContent;
    }

    public void setRecommendContent(String recommendContent) {
        this.recommendContent = recommendContent;
    }

    public java.util.ArrayList<BookCoverUpload> getRecommendImg() {
        return recommendImg;
    }

    public void setRecommendImg(java.util.ArrayList<BookCoverUpload> recommendImg) {
        this.recommendImg = recommendImg;
    }

    /**
     * Two entries are the same book when their media ids are equal.
     */
    public boolean idEquals(StrategyBook other) {
        // False when other is null or either side's mediaId is null, so two books without ids
        // never match; saleId and every other field play no part.
        return other != null && mediaId != null && mediaId.equals(other.mediaId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaId);
        dest.writeString(saleId);
        dest.writeString(bookName);
        dest.writeString(author);
        dest.writeString(cover);
        dest.writeString(description);
        dest.writeInt(bookType);
        dest.writeString(recommendTitle);
        dest.writeString(recommendContent);
        dest.writeSerializable(recommendImg);
    }

    @SuppressWarnings("unchecked")
    private static StrategyBook readFromParcel(Parcel in) {
        StrategyBook book = new StrategyBook();
        book.mediaId = in.readString();
        book.saleId = in.readString();
        book.bookName = in.readString();
        book.author = in.readString();
        book.cover = in.readString();
        book.description = in.readString();
        book.bookType = in.readInt();
        book.recommendTitle = in.readString();
        book.recommendContent = in.readString();
        // The cast is unchecked: the list comes back as whatever Serializable was written, null
        // included.
        book.recommendImg = (java.util.ArrayList<BookCoverUpload>) in.readSerializable();
        return book;
    }

    public static final Parcelable.Creator<StrategyBook> CREATOR = new Parcelable.Creator<StrategyBook>() {
        @Override
        public StrategyBook createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        @Override
        public StrategyBook[] newArray(int size) {
            return new StrategyBook[size];
        }
    };
}
