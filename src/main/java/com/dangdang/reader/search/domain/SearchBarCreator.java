/*
 * Rebuilds SearchBar objects from a Parcel through SearchBar's Parcel constructor and allocates
 * SearchBar arrays of the requested size.
 */
package com.dangdang.reader.search.domain;

import android.os.Parcel;
import android.os.Parcelable;

final class SearchBarCreator implements Parcelable.Creator<SearchBar>
{

    @Override
    public final SearchBar createFromParcel(Parcel source)
    {
        return new SearchBar(source);
    }

    @Override
    public final SearchBar[] newArray(int size)
    {
        return new SearchBar[size];
    }
    
}
