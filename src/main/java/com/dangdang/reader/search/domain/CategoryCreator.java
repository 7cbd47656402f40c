/*
 * Rebuilds Category objects from a Parcel through Category's Parcel constructor and allocates
 * Category arrays of the requested size.
 */
package com.dangdang.reader.search.domain;

import android.os.Parcel;
import android.os.Parcelable;

final class CategoryCreator implements Parcelable.Creator<Category>
{

    @Override
    public final Category createFromParcel(Parcel source)
    {
        return new Category(source);
    }

    @Override
    public final Category[] newArray(int size)
    {
        return new Category[size];
    }

}
