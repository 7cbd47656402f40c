/*
 * Data for one feed card, kept in public fields that callers set and read directly. Cards compare
 * equal by targetIds alone. The card can be sent in a Parcel: writeToParcel writes every field
 * declared here plus mType in a fixed order. The protected Parcel constructor reads them back in
 * that same order. Booleans travel as single bytes, and the vote, user, reading-plan and item-type
 * objects go through Java serialization.
 */
package com.dangdang.reader.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.dangdang.reader.bar.domain.ReadActivityInfo;
import com.dangdang.reader.base.BaseItem;

import java.util.List;

@SuppressWarnings("serial")
public class CardItem extends BaseItem implements Parcelable {

    /**
     * The defaults isDel 0 and isShow 1 last only for cards built with the no-arg constructor. The
     * Parcel constructor overwrites them with the written values.
     */
    public int cardType, isDel = 0, isShow = 1, favorType, count, type, postType;
    /**
     * A new card starts marked as favoured.
     */
    public boolean isfavor = true;
    public long sortPage, storeDateLong, articleId, lastModifiedDate, deadline;
    public String author, cover, bookname, content, from, title, barId, price, channelIcon;
    public String postId, productId, saleId, channelId, mediaDigestId, objectId, barImg;
    /**
     * The only key for equals and hashCode, so two cards with the same targetIds count as one in
     * hash sets and maps.
     */
    public String targetIds;
    public List<String> imgList;
    public List<String> voteList;
    public boolean ebook; // 是否是数字书
    public boolean isOther = false;
    public float score;
    public String mediaType;
    public int newType;
    public VoteInfo voteInfo;
    public int voteItemCount; // 吧主投票 标签卡片 投票的数量
    public UserBaseInfo userBaseInfo;
    public boolean top = false;
    public String publisher;
    public int isPraise,isWonderful; // 是否点过赞 是否上过精华
    public int praiseCount,commentCount,isTop;
    public List<String> bookNames;  // 书吧标签可能会挂多个书籍
    public int browseCount; // 浏览量
    private ReadActivityInfo planActivityInfo; //阅读计划


    public CardItem() {
        // New cards start as TEXT items; the Parcel constructor instead restores whatever type was
        // written.
        mType = ItemType.TEXT;
    }

    public ReadActivityInfo getPlanActivityInfo() {
        return planActivityInfo;
    }

    public void setPlanActivityInfo(ReadActivityInfo planActivityInfo) {
        this.planActivityInfo = planActivityInfo;
    }

    /**
     * Equality and hash depend only on targetIds. Objects that are not a CardItem are never equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CardItem)) return false;
        String other = ((CardItem) o).targetIds;
        return this.targetIds == null ? other == null : this.targetIds.equals(other);
    }

    @Override
    public int hashCode() {
        return targetIds.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of this list must match the Parcel constructor field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cardType);
        dest.writeString(this.author);
        dest.writeString(this.cover);
        dest.writeString(this.bookname);
        dest.writeString(this.content);
        dest.writeString(this.from);
        // String lists go out with writeStringList and come back as new ArrayLists from
        // createStringArrayList.
        dest.writeStringList(this.imgList);
        dest.writeStringList(this.voteList);
        dest.writeString(this.postId);
        dest.writeString(this.productId);
        dest.writeFloat(this.score);
        dest.writeString(this.title);
        dest.writeString(this.barId);
        dest.writeString(this.saleId);
        dest.writeString(this.channelId);
        dest.writeString(this.mediaDigestId);
        dest.writeInt(this.isDel);
        dest.writeInt(this.isShow);
        dest.writeLong(this.sortPage);
        dest.writeLong(this.storeDateLong);
        dest.writeLong(this.articleId);
        dest.writeLong(this.lastModifiedDate);
        dest.writeString(this.targetIds);
        dest.writeString(this.objectId);
        dest.writeInt(this.type);
        dest.writeInt(this.favorType);
        dest.writeInt(this.count);
        dest.writeInt(this.newType);
        // voteInfo, userBaseInfo, planActivityInfo and mType are written with writeSerializable,
        // so their classes must be Serializable. The reader casts each one back to its declared
        // type.
        dest.writeSerializable(this.voteInfo);
        dest.writeLong(this.deadline);
        dest.writeInt(this.postType);
        dest.writeString(this.price);
        dest.writeString(this.channelIcon);
        dest.writeString(this.barImg);
        dest.writeInt(this.voteItemCount);
        dest.writeSerializable(this.userBaseInfo);
        dest.writeInt(this.isPraise);
        dest.writeInt(this.isWonderful);
        dest.writeInt(this.praiseCount);
        dest.writeInt(this.commentCount);
        dest.writeInt(this.isTop);
        dest.writeStringList(this.bookNames);
        dest.writeInt(this.browseCount);
        // Each boolean is written as one byte, 1 for true and 0 for false. The reader treats any
        // non-zero byte as true.
        dest.writeByte(this.ebook ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isfavor ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isOther ? (byte) 1 : (byte) 0);
        dest.writeByte(this.top ? (byte) 1 : (byte) 0);
        dest.writeString(this.publisher);
        dest.writeString(this.mediaType);
        dest.writeSerializable(this.planActivityInfo);
        dest.writeSerializable(this.mType);
    }

    protected CardItem(Parcel in) {
        // Must follow writeToParcel step for step. Swapping title and barId in only one of the two
        // would quietly put the bar id into title, since both are strings and no error is raised.
        this.cardType = in.readInt();
        this.author = in.readString();
        this.cover = in.readString();
        this.bookname = in.readString();
        this.content = in.readString();
        this.from = in.readString();
        this.imgList = in.createStringArrayList();
        this.voteList = in.createStringArrayList();
        this.postId = in.readString();
        this.productId = in.readString();
        this.score = in.readFloat();
        this.title = in.readString();
        this.barId = in.readString();
        this.saleId = in.readString();
        this.channelId = in.readString();
        this.mediaDigestId = in.readString();
        this.isDel = in.readInt();
        this.isShow = in.readInt();
        this.sortPage = in.readLong();
        this.storeDateLong = in.readLong();
        this.articleId = in.readLong();
        this.lastModifiedDate = in.readLong();
        this.targetIds = in.readString();
        this.objectId = in.readString();
        this.type = in.readInt();
        this.favorType = in.readInt();
        this.count = in.readInt();
        this.newType = in.readInt();
        this.voteInfo = (VoteInfo) in.readSerializable();
        this.deadline = in.readLong();
        this.postType = in.readInt();
        this.price = in.readString();
        this.channelIcon = in.readString();
        this.barImg = in.readString();
        this.voteItemCount = in.readInt();
        this.userBaseInfo = (UserBaseInfo) in.readSerializable();
        this.isPraise = in.readInt();
        this.isWonderful = in.readInt();
        this.praiseCount = in.readInt();
        this.commentCount = in.readInt();
        this.isTop = in.readInt();
        this.bookNames = in.createStringArrayList();
        this.browseCount = in.readInt();
        this.ebook = in.readByte() != 0;
        this.isfavor = in.readByte() != 0;
        this.isOther = in.readByte() != 0;
        this.top = in.readByte() != 0;
        this.publisher = in.readString();
        this.mediaType = in.readString();
        this.planActivityInfo = (ReadActivityInfo) in.readSerializable();
        this.mType = (ItemType) in.readSerializable();
    }

    /**
     * Android finds this static field by its name, CREATOR, when rebuilding a card from a Parcel.
     */
    public static final Parcelable.Creator<CardItem> CREATOR = new CardItemCreator();
}
