/*
 * A parcelable pair of a code and a name. The Parcel constructor reads the two strings in the same
 * order that writeToParcel writes them, and the two must stay in step. CATEGORY_ALL is one shared
 * instance that the static block fills in.
 */
package com.dangdang.reader.search.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A category that search results can be narrowed to; the code goes to the request as the category path, "all" for no narrowing.
 */
public class Category implements Parcelable {

    public static final Parcelable.Creator<Category> CREATOR = new CategoryCreator();

    private String code;
    private String name;

    public Category() {
    }

    Category(Parcel source) {
        code = source.readString();
        name = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    /**
     * This instance is shared by every user and can still be changed through its setters.
     */
    public static final Category CATEGORY_ALL = new Category();

    static {
        CATEGORY_ALL.code = "all";
        CATEGORY_ALL.name = "全部";
    }
}
