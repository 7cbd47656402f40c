/*
 * The Parcelable.Creator that BarVoteItem unparceling relies on; newArray returns an array of
 * nulls for the platform to fill.
 */
package com.dangdang.reader.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds BarVoteItems from a Parcel through their Parcel constructor.
 */
final class BarVoteItemCreator implements Parcelable.Creator<BarVoteItem> {

    @Override
    public BarVoteItem createFromParcel(Parcel in) {
        return new BarVoteItem(in);
    }

    @Override
    public BarVoteItem[] newArray(int size) {
        return new BarVoteItem[size];
    }
}
