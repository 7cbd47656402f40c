/*
 * A parcelable data holder for one channel search result: only getters, setters and parceling.
 * CREATOR comes from SearchChannelCreator, and the package-private Parcel constructor mirrors
 * writeToParcel field for field.
 */
package com.dangdang.reader.search.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A channel found by a search; status 2 marks a channel that was taken down.
 */
public class SearchChannel implements Parcelable {

    public static final Parcelable.Creator<SearchChannel> CREATOR = new SearchChannelCreator();

    private String channelId;
    private String title;
    private String description;
    private String channelPic;
    private String channelNickName;
    /**
     * The subscription count, 0 when unset.
     */
    private int subscriptions;
    /**
     * A plain int code. Apart from the meaning of 2 given in the class comment, nothing in this
     * class checks its value.
     */
    private int status;

    public SearchChannel() {
    }

    /**
     * Reads five strings and then two ints, subscriptions before status. This order must match
     * writeToParcel exactly, or the values end up swapped or shifted.
     */
    SearchChannel(Parcel source) {
        channelId = source.readString();
        title = source.readString();
        description = source.readString();
        channelPic = source.readString();
        channelNickName = source.readString();
        subscriptions = source.readInt();
        status = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the contract with the Parcel constructor. Any reordering here must be
        // made there as well.
        dest.writeString(channelId);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(channelPic);
        dest.writeString(channelNickName);
        dest.writeInt(subscriptions);
        dest.writeInt(status);
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getChannelPic() {
        return channelPic;
    }

    public void setChannelPic(String channelPic) {
        this.channelPic = channelPic;
    }

    public String getChannelNickName() {
        return channelNickName;
    }

    public void setChannelNickName(String channelNickName) {
        this.channelNickName = channelNickName;
    }

    public int getSubscriptions() {
        return subscriptions;
    }

    public void setSubscriptions(int subscriptions) {
        this.subscriptions = subscriptions;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
