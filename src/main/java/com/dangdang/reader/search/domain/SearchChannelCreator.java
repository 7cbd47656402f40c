/*
 * Rebuilds SearchChannel objects from a Parcel through SearchChannel's Parcel constructor and
 * allocates SearchChannel arrays of the requested size.
 */
package com.dangdang.reader.search.domain;

import android.os.Parcel;
import android.os.Parcelable;

final class SearchChannelCreator implements Parcelable.Creator<SearchChannel>
{

    @Override
    public final SearchChannel createFromParcel(Parcel source)
    {
        return new SearchChannel(source);
    }

    @Override
    public final SearchChannel[] newArray(int size)
    {
        return new SearchChannel[size];
    }

}
