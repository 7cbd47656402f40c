/*
 * Carries one article search result between Android components as a Parcelable. The fields are
 * parcelled as six strings, one int and one long. The reading constructor and writeToParcel must
 * list them in the same order, because a Parcel has no field names.
 */
package com.dangdang.reader.search.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An article (digest) found by a search.
 */
public class SearchDigest implements Parcelable {

    /**
     * Required by Parcelable: the framework looks up this static field to rebuild instances and
     * arrays of them from a Parcel.
     */
    public static final Parcelable.Creator<SearchDigest> CREATOR = new SearchDigestCreator();

    private String digestId;
    private String digestTitle;
    private String digestPic;
    private int digestType;
    private String description;
    private long publishTime;
    private String sourceId;
    private String sourceName;

    public SearchDigest() {
    }

    /**
     * Reads back what writeToParcel wrote, field for field: string, string, string, int, string,
     * long, string, string. Swapping two reads, say digestType and description, would take an int
     * where a string lies and shift every later field.
     */
    SearchDigest(Parcel source) {
        digestId = source.readString();
        digestTitle = source.readString();
        digestPic = source.readString();
        digestType = source.readInt();
        description = source.readString();
        publishTime = source.readLong();
        sourceId = source.readString();
        sourceName = source.readString();
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(digestId);
        dest.writeString(digestTitle);
        dest.writeString(digestPic);
        dest.writeInt(digestType);
        dest.writeString(description);
        dest.writeLong(publishTime);
        dest.writeString(sourceId);
        dest.writeString(sourceName);
    }

    public String getDigestId() {
        return digestId;
    }

    public void setDigestId(String digestId) {
        this.digestId = digestId;
    }

    public String getDigestTitle() {
        return digestTitle;
    }

    public void setDigestTitle(String digestTitle) {
        this.digestTitle = digestTitle;
    }

    public String getDigestPic() {
        return digestPic;
    }

    public void setDigestPic(String digestPic) {
        this.digestPic = digestPic;
    }

    public int getDigestType() {
        return digestType;
    }

    public void setDigestType(int digestType) {
        this.digestType = digestType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }
}
