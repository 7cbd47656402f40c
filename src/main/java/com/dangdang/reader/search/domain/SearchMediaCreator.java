/*
 * Rebuilds SearchMedia objects from a Parcel through SearchMedia's Parcel constructor and
 * allocates SearchMedia arrays of the requested size.
 */
package com.dangdang.reader.search.domain;

import android.os.Parcel;
import android.os.Parcelable;

final class SearchMediaCreator implements Parcelable.Creator<SearchMedia>
{

    @Override
    public final SearchMedia createFromParcel(Parcel source)
    {
        return new SearchMedia(source);
    }

    @Override
    public final SearchMedia[] newArray(int size)
    {
        return new SearchMedia[size];
    }

}
