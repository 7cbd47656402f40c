/*
 * Rebuilds SearchDigest objects from a Parcel through SearchDigest's Parcel constructor and
 * allocates SearchDigest arrays of the requested size.
 */
package com.dangdang.reader.search.domain;

import android.os.Parcel;
import android.os.Parcelable;

final class SearchDigestCreator implements Parcelable.Creator<SearchDigest>
{

    @Override
    public final SearchDigest createFromParcel(Parcel source)
    {
        return new SearchDigest(source);
    }

    @Override
    public final SearchDigest[] newArray(int size)
    {
        return new SearchDigest[size];
    }

}
