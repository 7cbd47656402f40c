/*
 * Holds six strings for an entry point: entry, source type, book id, column code, title and person
 * module. They are set one at a time through setters or read together from a Parcel. The class
 * itself travels as a Serializable.
 */
package com.dangdang.reader.domain;

import android.os.Parcel;

import java.io.Serializable;

public class EntryInfo implements Serializable {
    private String mEntry;
    private String mFromType;
    private String mBookId;
    private String mColumnCode;
    private String mTitle;
    private String mPersonModule;

    /**
     * Reads entry, book id, column code, title, from-type and person module, in that order.
     * Whatever writes the Parcel must use the same order, with from-type fifth rather than second
     * as in the field list.
     */
    public EntryInfo(Parcel in) {
        mEntry = in.readString();
        mBookId = in.readString();
        mColumnCode = in.readString();
        mTitle = in.readString();
        mFromType = in.readString();
        mPersonModule = in.readString();
    }

    public String getmPersonModule() {
        return mPersonModule;
    }

    public void setmPersonModule(String mPersonModule) {
        this.mPersonModule = mPersonModule;
    }

    /**
     * Leaves every field null until its setter is called.
     */
    public EntryInfo() {

    }

    public String getFromType() {
        return mFromType;
    }

    public void setFromType(String mFromType) {
        this.mFromType = mFromType;
    }

    public String getEntry() {
        return mEntry;
    }

    public void setEntry(String mEntry) {
        this.mEntry = mEntry;
    }

    public String getBookId() {
        return mBookId;
    }

    public void setBookId(String mBookId) {
        this.mBookId = mBookId;
    }

    public String getColumnCode() {
        return mColumnCode;
    }

    public void setColumnCode(String mColumnCode) {
        this.mColumnCode = mColumnCode;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }
}
