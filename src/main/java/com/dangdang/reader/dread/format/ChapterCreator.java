/*
 * Parcelable creator that rebuilds a Chapter through its Parcel constructor and allocates Chapter
 * arrays when a list is unparcelled.
 */
package com.dangdang.reader.dread.format;

import android.os.Parcel;
import android.os.Parcelable;

final class ChapterCreator implements Parcelable.Creator<Chapter> {
    @Override
    public final Chapter createFromParcel(Parcel parcel) {
        return new Chapter(parcel);
    }

    @Override
    public final Chapter[] newArray(int size) {
        return new Chapter[size];
    }
}
