/*
 * The Creator used when CardItems are read back; newArray gives an array of nulls of the requested
 * size, filled from createFromParcel results.
 */
package com.dangdang.reader.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds CardItems from a Parcel through their Parcel constructor.
 */
final class CardItemCreator implements Parcelable.Creator<CardItem> {

    @Override
    public CardItem createFromParcel(Parcel in) {
        return new CardItem(in);
    }

    @Override
    public CardItem[] newArray(int size) {
        return new CardItem[size];
    }
}
